/*
 * Builds a fixed table, once at class initialisation, telling greenrobot EventBus which methods of
 * each subscriber class receive which event types, so registration can skip scanning those classes
 * by reflection. The static block fills a HashMap through putIndex, with one SimpleSubscriberInfo
 * per subscriber class. getSubscriberInfo is the only read path, and EventBus calls it while an
 * object registers. Each entry pairs a method name with its event parameter type and an optional
 * thread mode. EventBus resolves each name against the class's declared methods, so this table
 * must stay in step with the classes it names.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.event.content.AbDaysResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinkResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPageResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PictureResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinkResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorResourceSetChangedEvent;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.meta.SimpleSubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfo;
import org.greenrobot.eventbus.meta.SubscriberInfoIndex;
import org.greenrobot.eventbus.meta.SubscriberMethodInfo;

public class SiaEventBusIndex implements SubscriberInfoIndex {
    /**
     * Keyed by exact subscriber class, written only in the static block and only read afterwards.
     */
    private static final Map<Class<?>, SubscriberInfo> SUBSCRIBER_INDEX;

    static {
        // A plain HashMap is enough here because every write happens during class initialisation,
        // which the JVM finishes before any thread can use the class.
        SUBSCRIBER_INDEX = new HashMap<Class<?>, SubscriberInfo>();

        // ContentManager gets thirteen ResourceSetChanged event types, one method each. The true
        // argument is shouldCheckSuperclass, so EventBus goes on to superclasses after this entry.
        // An entry with no ThreadMode uses POSTING, so these methods run on whichever thread
        // posted the event.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.service.ContentManager.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactResourceSetChanged", ContactResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onQuickLinkResourceSetChanged", QuickLinkResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onDocumentResourceSetChanged", DocumentResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onAppStoreLinkResourceSetChanged", AppStoreLinkResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onPictureResourceSetChanged", PictureResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onFormResourceSetChanged", FormResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onSponsorResourceSetChanged", SponsorResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onCalendarsResourceSetChanged", CalendarResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onLocationsResourceSetChanged", LocationResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onInfoPagesResourceSetChanged", InfoPageResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onNewsfeedSlideResourceSetChanged", NewsfeedSlideResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onNewsResourceSetChanged", NewsResourceSetChangedEvent.class),
                new SubscriberMethodInfo("onAbDaysResourceSetChanged", AbDaysResourceSetChangedEvent.class),
        }));

        // The method is named onContactsUpdated but takes PicturesChangedEvent. EventBus looks the
        // method up by this exact name and parameter type, so renaming it without changing the
        // string makes registration throw an EventBusException.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.PictureListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent.class),
        }));

        // This is one of three adapters given the list scroll start and end pair, with the same
        // two method names.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.SupplyListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSiaListViewScrollStartedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent.class),
                new SubscriberMethodInfo("onSiaListViewScrollEndedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent.class),
        }));

        // This entry is for a base class. When a subclass registers, EventBus walks up its
        // hierarchy, so subclasses reach onNoContent through this entry.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.OfflineFragmentBase.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNoContent", com.pelnonix.schoolinfocore.event.NoContentEvent.class),
        }));

        // FirstStartFragment and StartupService list the same eleven method names for the same
        // eleven event types. NewsfeedSlidesChangedEvent comes from the event package, while the
        // other ten come from event.content.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.FirstStartFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("contactsReady", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class),
                new SubscriberMethodInfo("sponsorsReady", com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent.class),
                new SubscriberMethodInfo("picturesReady", com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent.class),
                new SubscriberMethodInfo("quickLinksReady", com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent.class),
                new SubscriberMethodInfo("appStoreLinksReady", com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent.class),
                new SubscriberMethodInfo("calendarsReady", com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent.class),
                new SubscriberMethodInfo("documentsReady", com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent.class),
                new SubscriberMethodInfo("formsReady", com.pelnonix.schoolinfocore.event.content.FormsChangedEvent.class),
                new SubscriberMethodInfo("locationsReady", com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent.class),
                new SubscriberMethodInfo("infoPagesReady", com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent.class),
                new SubscriberMethodInfo("newsfeedSlidesReady", com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent.class),
        }));

        // MapFragment gets both MapLocationsLoadedEvent from this package and
        // LocationsChangedEvent, each on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.MapFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLocationsLoaded", com.pelnonix.schoolinfocore.event.MapLocationsLoadedEvent.class),
                new SubscriberMethodInfo("onLocationsChanged", com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent.class),
        }));

        // This is one of six ContactsChangedEvent subscribers. Every priority is left at the
        // default, so EventBus delivers to them in the order they registered.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsChangedEvent", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class),
        }));

        // This fragment gets RoleSelectionFinishedEvent on the posting thread, while
        // MyProfileFragment asks for the main thread for the same event.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.DistrictOrganizationsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRoleSelectionFinished", com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent.class),
        }));

        // It has the same event set as FirstStartFragment, so a single post of
        // CalendarsChangedEvent reaches calendarsReady in both when both are registered.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.service.StartupService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("contactsReady", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class),
                new SubscriberMethodInfo("sponsorsReady", com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent.class),
                new SubscriberMethodInfo("picturesReady", com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent.class),
                new SubscriberMethodInfo("quickLinksReady", com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent.class),
                new SubscriberMethodInfo("appStoreLinksReady", com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent.class),
                new SubscriberMethodInfo("calendarsReady", com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent.class),
                new SubscriberMethodInfo("documentsReady", com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent.class),
                new SubscriberMethodInfo("formsReady", com.pelnonix.schoolinfocore.event.content.FormsChangedEvent.class),
                new SubscriberMethodInfo("locationsReady", com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent.class),
                new SubscriberMethodInfo("infoPagesReady", com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent.class),
                new SubscriberMethodInfo("newsfeedSlidesReady", com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent.class),
        }));

        // This is another method named onContactsUpdated, here taking FormsChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.FormListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.FormsChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.EventsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCalendarsChanged", com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent.class),
        }));

        // With ThreadMode.MAIN, EventBus calls onRoleSelectionFinished directly when the post
        // comes from the main thread and queues it there otherwise. onChangePasswordFinished keeps
        // the POSTING mode.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.MyProfileFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onRoleSelectionFinished", com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onChangePasswordFinished", com.pelnonix.schoolinfocore.event.ChangePasswordFinishedEvent.class),
        }));

        // This base-class entry is reached for subclasses as EventBus walks up the hierarchy. It
        // and GenericListFragment are the only subscribers to the two soft keyboard events.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.SponsorFragmentBase.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSoftKeyboardHide", com.pelnonix.schoolinfocore.event.SoftKeyboardHideEvent.class),
                new SubscriberMethodInfo("onSoftKeyboardShow", com.pelnonix.schoolinfocore.event.SoftKeyboardShowEvent.class),
        }));

        // SiaCellAdapter has the same scroll start and end handlers as SupplyListItemAdapter and
        // GenericAsyncAdapter.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.SiaCellAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSiaListViewScrollStartedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent.class),
                new SubscriberMethodInfo("onSiaListViewScrollEndedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent.class),
        }));

        // NewsChangedEvent goes to this fragment and HomeFragment, both in MAIN mode, so their
        // handlers run on the main thread even when the post comes from a background thread.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.NewsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onNewsChanged", com.pelnonix.schoolinfocore.event.content.NewsChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.CalendarAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onCalendarsUpdated", com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent.class),
        }));

        // There are eleven handlers, nine of them pinned to the main thread. The two language
        // selection handlers use POSTING and so run on whatever thread posts those events.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.activity.MainActivity.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onOpenSingleDocumentEvent", com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onOpenSingleAppEvent", com.pelnonix.schoolinfocore.event.OpenSingleAppEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onOpenSinglePictureEvent", com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLanguageSelectionStarted", com.pelnonix.schoolinfocore.event.LanguageSelectionStartedEvent.class),
                new SubscriberMethodInfo("onLanguageSelectionEnded", com.pelnonix.schoolinfocore.event.LanguageSelectionEndedEvent.class),
                new SubscriberMethodInfo("onOpenFragment", com.pelnonix.schoolinfocore.event.OpenFragmentEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFadeOutMainBackgroundOpacity", com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onFadeInMainBackgroundOpacity", com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onPasswordDialogClosed", com.pelnonix.schoolinfocore.event.PasswordDialogClosedEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onRefreshTokenExpiredEvent", com.pelnonix.schoolinfocore.event.RefreshTokenExpiredEvent.class, ThreadMode.MAIN),
                new SubscriberMethodInfo("onLogoutEvent", com.pelnonix.schoolinfocore.event.LogoutEvent.class, ThreadMode.MAIN),
        }));

        // It has the same two soft keyboard handlers as SponsorFragmentBase, both on the posting
        // thread.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.GenericListFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSoftKeyboardHide", com.pelnonix.schoolinfocore.event.SoftKeyboardHideEvent.class),
                new SubscriberMethodInfo("onSoftKeyboardShow", com.pelnonix.schoolinfocore.event.SoftKeyboardShowEvent.class),
        }));

        // MyAlertSettingsLoadedEvent is shared with MyAlertsFragment, so one post reaches both
        // when both are registered.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.MyContactAlertsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSubscriptionChanged", com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent.class),
                new SubscriberMethodInfo("onMyAlertSettingsLoaded", com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent.class),
                new SubscriberMethodInfo("onMyAlertsStateChanged", com.pelnonix.schoolinfocore.event.MyAlertsStateChangedEvent.class),
        }));

        // This service takes eight ContentChanged events. It does not take SponsorsChangedEvent,
        // InfoPagesChangedEvent, NewsfeedSlidesChangedEvent, NewsChangedEvent or
        // AbDaysChangedEvent.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.service.ResourceViewerService.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsChanged", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class),
                new SubscriberMethodInfo("onDocumentsChanged", com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent.class),
                new SubscriberMethodInfo("onFormsChanged", com.pelnonix.schoolinfocore.event.content.FormsChangedEvent.class),
                new SubscriberMethodInfo("onCalendarsChanged", com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent.class),
                new SubscriberMethodInfo("onLocationsChanged", com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent.class),
                new SubscriberMethodInfo("onPicturesChanged", com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent.class),
                new SubscriberMethodInfo("onAppsChanged", com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent.class),
                new SubscriberMethodInfo("onQuickLinksChanged", com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent.class),
        }));

        // Here onContactsUpdated takes ContactsChangedEvent, unlike the methods of the same name
        // on the picture, form, quick link and sponsor adapters.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.ContactListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class),
        }));

        // AppStoreLinksChangedEvent reaches this adapter, ResourceViewerService,
        // FirstStartFragment and StartupService.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.AppStoreLinkAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAppStoreLinksUpdated", com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent.class),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.QuickLinkListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent.class),
        }));

        // LocationsChangedEvent has five subscribers: this adapter, MapFragment,
        // ResourceViewerService, FirstStartFragment and StartupService.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.LocationAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onLocationsChanged", com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent.class),
        }));

        // The string must match the declared method name exactly as spelled, onInfoPagesCahnged,
        // because EventBus finds the method by this name.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.InfoPageFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onInfoPagesCahnged", com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent.class),
        }));

        // SponsorsChangedEvent goes here and to FirstStartFragment and StartupService.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.SponsorAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent.class),
        }));

        // This fragment gets the loading-enabled flag event, whose boolean is read through
        // isEnabled, and the settings-loaded event it shares with MyContactAlertsFragment.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.MyAlertsFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onMyAlertSettingsLoaded", com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent.class),
                new SubscriberMethodInfo("onMyAlertsLoadingEnabledChanged", com.pelnonix.schoolinfocore.event.MyAlertsLoadingEnabledChangedEvent.class),
        }));

        // The threading is mixed here: only onNewsChanged is forced onto the main thread, and the
        // other three handlers run on the posting thread.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.HomeFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onAbDaysChanged", com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent.class),
                new SubscriberMethodInfo("onRoleSelectionFinished", com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent.class),
                new SubscriberMethodInfo("onNewsfeedSlidesChanged", com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent.class),
                new SubscriberMethodInfo("onNewsChanged", com.pelnonix.schoolinfocore.event.content.NewsChangedEvent.class, ThreadMode.MAIN),
        }));

        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.GenericAsyncAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onSiaListViewScrollStartedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollStartedEvent.class),
                new SubscriberMethodInfo("onSiaListViewScrollEndedEvent", com.pelnonix.schoolinfocore.event.SiaListViewScrollEndedEvent.class),
        }));

        // This is the only ContactsChangedEvent subscriber that asks for ThreadMode.MAIN.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.fragment.AddOrEditMyAssignmentClassFragment.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onContactsUpdated", com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent.class, ThreadMode.MAIN),
        }));

        // DocumentsChangedEvent also reaches FirstStartFragment, StartupService and
        // ResourceViewerService.
        putIndex(new SimpleSubscriberInfo(com.pelnonix.schoolinfocore.adapter.DocumentListItemAdapter.class, true, new SubscriberMethodInfo[] {
                new SubscriberMethodInfo("onDocumentsUpdated", com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent.class),
        }));

    }

    /**
     * A second entry for the same class would replace the first through HashMap.put instead of
     * merging the method lists, so each class needs all its methods in one entry.
     */
    private static void putIndex(SubscriberInfo info) {
        SUBSCRIBER_INDEX.put(info.getSubscriberClass(), info);
    }

    /**
     * EventBus calls this for each class it inspects while registering a subscriber. The lookup
     * matches the exact class only, so a subclass without its own entry gets null.
     */
    @Override
    public SubscriberInfo getSubscriberInfo(Class<?> subscriberClass) {
        SubscriberInfo info = SUBSCRIBER_INDEX.get(subscriberClass);
        // A null return means the class is not indexed. EventBus then finds that class's methods
        // by reflection over @Subscribe annotations.
        if (info != null) {
            return info;
        } else {
            return null;
        }
    }
}
