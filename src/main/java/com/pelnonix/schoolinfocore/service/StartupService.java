/*
 * Drives startup for one organization: it stores the ids, resets cached settings, waits for
 * device-id registration when online, then loads app settings on a background thread. If settings
 * load and this organization already finished a first start, the main screen opens at once.
 * Otherwise the service registers on the EventBus, preloads images and starts announcement and
 * content checks, then waits until all eleven content types report a change event or a 30-second
 * timeout fires. Completion marks the first start done, unregisters from the bus and launches the
 * main activity. A null settings result clears startupInProgress and shows a network-unreachable
 * dialog.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Priority;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class StartupService implements GcmRegistrationService.GcmRegistrationServiceListener {

    /**
     * Milliseconds for postDelayed, so 30000 is 30 seconds; when it elapses onComplete runs even
     * if some content events never arrived.
     */
    private static final int FIRST_START_TIMEOUT = 30000;
    @RootContext
    protected Activity activity;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected ContentCheckerService contentCheckerService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected GcmRegistrationService gcmRegistrationService;
    @Bean
    protected ReachService reachService;
    @Bean
    protected ResourceCacheService resourceCacheService;

    /**
     * Captured in start and read later by startMainActivity for the intent extras; the
     * one-argument start leaves newsId and specialNotificationId null.
     */
    private Integer orgId;
    private Integer newsId;
    private Integer specialNotificationId;
    /**
     * Each ready flag is set by its matching event handler and nothing here resets it;
     * onEverythingIsReady acts only when all eleven are true.
     */
    private boolean contactsReady;
    private boolean sponsorsReady;
    private boolean picturesReady;
    private boolean quickLinksReady;
    private boolean appStoreLinksReady;
    private boolean calendarsReady;
    private boolean documentsReady;
    private boolean formsReady;
    private boolean locationsReady;
    private boolean infoPagesReady;
    private boolean newsfeedSlidesReady;
    /**
     * Set when a start begins and cleared by startMainActivity or by loadingFinished on null
     * settings; while set, start does nothing.
     */
    private boolean startupInProgress;
    /**
     * Created only in setupTimeout, so on the path that skips the first-start wait both stay null,
     * which is why onEverythingIsReady checks them before cancelling.
     */
    private Handler timeoutHandler;
    private Runnable timeoutRunnable;

    public void start(Integer orgId)
    {
        this.start(orgId, null, null);
    }

    /**
     * The ids are stored before any asynchronous step, so they are already in place when
     * startMainActivity builds the intent.
     */
    public void start(Integer orgId, Integer newsId, Integer specialNotificationId) {
        // Repeated calls are ignored until startMainActivity or a failed settings load clears the
        // flag, so a second tap cannot start a parallel load.
        if(!startupInProgress) {
            startupInProgress = true;

            this.orgId = orgId;
            this.newsId = newsId;
            this.specialNotificationId = specialNotificationId;

            //reset app settings
            organizationManager.clearAppSettings();
            // The current org id is set right after clearing, so later reads such as
            // isFirstStartCompleted use the new organization.
            organizationManager.setCurrentOrgId(orgId);
            preferencesManager.setLastOrganization(orgId);

            // With a network, loading waits for the registration callback savedDeviceId; without
            // one, registration is skipped and beginLoadAppSettings falls back to stored settings.
            if(networkCheckerService.hasNetwork())
            {
                //do appSettings on call back from registration
                gcmRegistrationService.setListener(this);
                gcmRegistrationService.beginDeviceIdCheck();
            }
            else
            {
                beginLoadAppSettings();
            }
        }
    }


    /**
     * The handler is bound to the main looper, so onComplete runs on the UI thread; handler and
     * runnable are kept in fields so onEverythingIsReady can cancel them.
     */
    private void setupTimeout() {
        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                onComplete();
            }
        };
        timeoutHandler = new Handler(Looper.getMainLooper());
        timeoutHandler.postDelayed(timeoutRunnable, FIRST_START_TIMEOUT);
    }

    /**
     * Gathers the newsfeed header, logo and background plus each non-local menu icon; for example,
     * sections with 3 and 2 items where one item is local give 3 + 4 = 7 entries.
     */
    private void preloadPictures() {
        List<String> entities = new ArrayList<>();
        final AppSettings appSettings = organizationManager.getAppSettings();
        entities.add(appSettings.getImages().getNewsfeedHeader());
        entities.add(appSettings.getImages().getLogo());
        entities.add(appSettings.getImages().getBackground());
        for (MenuSection section : appSettings.getMenuSections()) {
            for (MenuItem menuItem : section.getMenuItems()) {
                if (!menuItem.isLocalIcon()) {
                    entities.add(menuItem.getIcon());
                }
            }
        }

        resourceCacheService.cacheResources(entities, Priority.IMMEDIATE);
    }

    /**
     * Each handler like this one marks a single content type and rechecks; a repeated event only
     * sets the flag again.
     */
    @Subscribe
    public void contactsReady(ContactsChangedEvent event) {
        contactsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void sponsorsReady(SponsorsChangedEvent event) {
        sponsorsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void picturesReady(PicturesChangedEvent event) {
        picturesReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void quickLinksReady(QuickLinksChangedEvent event) {
        quickLinksReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void appStoreLinksReady(AppStoreLinksChangedEvent event) {
        appStoreLinksReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void calendarsReady(CalendarsChangedEvent event) {
        calendarsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void documentsReady(DocumentsChangedEvent event) {
        documentsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void formsReady(FormsChangedEvent event) {
        formsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void locationsReady(LocationsChangedEvent event) {
        locationsReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void infoPagesReady(InfoPagesChangedEvent event) {
        infoPagesReady = true;
        onEverythingIsReady();
    }

    @Subscribe
    public void newsfeedSlidesReady(NewsfeedSlidesChangedEvent event) {
        newsfeedSlidesReady = true;
        onEverythingIsReady();
    }

    /**
     * Once all flags are true, it cancels the first-start timeout and schedules onComplete 3000 ms
     * later on the main looper.
     */
    @UiThread
    protected void onEverythingIsReady() {
        if (contactsReady
                && sponsorsReady
                && picturesReady
                && quickLinksReady
                && appStoreLinksReady
                && calendarsReady
                && documentsReady
                && formsReady
                && infoPagesReady
                && locationsReady
                && newsfeedSlidesReady
                ) {

            // Removing the pending timeout keeps it from also calling onComplete after the delayed
            // call below.
            if (timeoutRunnable != null && timeoutHandler != null) {
                timeoutHandler.removeCallbacks(timeoutRunnable);
            }

            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                        public void run() {
                            onComplete();
                        }
                    },
                    3000);
        }
    }

    @UiThread
    protected void startMainActivity() {
        Intent mainActivityIntent = MainActivity_.intent(activity)
                .orgId(orgId)
                .newsId(newsId)
                .specialNotificationId(specialNotificationId)
                .get();

        // NEW_TASK with CLEAR_TASK starts the main activity in a fresh task and removes the
        // startup activity from the back stack.
        mainActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        activity.startActivity(mainActivityIntent);
        activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

        // Cleared only after the launch, so a later start call is accepted again.
        startupInProgress = false;
    }

    /**
     * Marking first start done for the current org makes the next start of that org open the main
     * screen directly; unregistering stops further change events from reaching the handlers.
     */
    private void onComplete() {
        preferencesManager.setFirstStartCompleted(organizationManager.getCurrentOrgId(), true);
        EventBus.getDefault().unregister(this);
        startMainActivity();
    }

    /**
     * Registration callback; it continues the flow that start deferred while online.
     */
    @Override
    public void savedDeviceId() {
        beginLoadAppSettings();
    }

    /**
     * Online it fetches from the network, offline it reads stored settings; any exception is
     * printed and leaves appSettings null, which loadingFinished treats as a failed load.
     */
    @Background
    protected void beginLoadAppSettings() {
        AppSettings appSettings = null;
        try {
            if(networkCheckerService.hasNetwork()) {
                appSettings = appSettingsService.getAppSettingsFromNetwork();
            }
            else
            {
                appSettings = appSettingsService.getAppSettings();
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        loadingFinished(appSettings);
    }

    private void loadingFinished(AppSettings appSettings) {
        if (appSettings == null) {
            startupInProgress = false;
            showNoNetworkDialog();
        } else {
            organizationManager.setAppSettings(appSettings);
            if (preferencesManager.isFirstStartCompleted(organizationManager.getCurrentOrgId())) {
                startMainActivity();
            } else {
                // The timeout is armed and the bus registered before preloading and content checks
                // begin, so change events those calls post can reach the handlers.
                setupTimeout();
                EventBus.getDefault().register(this);
                preloadPictures();
                reachService.getAnnouncements();
                contentCheckerService.checkContents();
            }
        }
    }

    @UiThread
    protected void showNoNetworkDialog() {
        Dialog noNetworkDialog = Utils.getNetworkUnreachableDialog(activity);
        noNetworkDialog.show();
    }
}
