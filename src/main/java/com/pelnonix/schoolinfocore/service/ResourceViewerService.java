/*
 * Turns a resource URL string and a title into navigation by parsing the string, finding the
 * matching data node by id in the app's content lists, and posting an EventBus event that opens a
 * list fragment or a single item. If the node is not yet in the list, the request is kept in
 * pendingRequest and a progress indicator is broadcast. The content-changed subscribers then retry
 * the lookup on each new list and finish the request once the id appears. Each open method checks
 * and clears pendingRequest under requestLock, so a request that has been opened leaves nothing
 * for later events to act on. The singleton registers itself with the default EventBus when
 * constructed and stays registered until onDestroy.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleAppEvent;
import com.pelnonix.schoolinfocore.event.OpenSingleDocumentEvent;
import com.pelnonix.schoolinfocore.event.OpenSinglePictureEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment;
import com.pelnonix.schoolinfocore.fragment.AppStoreLinksFragment_;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment;
import com.pelnonix.schoolinfocore.fragment.CalendarsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactDetailsFragment_;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment;
import com.pelnonix.schoolinfocore.fragment.ContactsFragment_;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment;
import com.pelnonix.schoolinfocore.fragment.DocumentsFragment_;
import com.pelnonix.schoolinfocore.fragment.EventsFragment;
import com.pelnonix.schoolinfocore.fragment.EventsFragment_;
import com.pelnonix.schoolinfocore.fragment.FormsFragment;
import com.pelnonix.schoolinfocore.fragment.FormsFragment_;
import com.pelnonix.schoolinfocore.fragment.MapFragment;
import com.pelnonix.schoolinfocore.fragment.MapFragment_;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment;
import com.pelnonix.schoolinfocore.fragment.PicturesFragment_;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment;
import com.pelnonix.schoolinfocore.fragment.QuickLinksFragment_;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.model.local.OpenResourceRequest;
import com.pelnonix.schoolinfocore.model.local.Resource;
import com.pelnonix.schoolinfocore.model.local.ResourceType;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Singleton scope gives the whole app one instance, so every caller of openResource shares the
 * same pendingRequest and the same EventBus registration.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ResourceViewerService {

    /**
     * Used only as the argument to the progress-show broadcast when a requested node is not found
     * yet.
     */
    @RootContext
    protected Context context;

    /**
     * Source of the cached and online content lists that every handler searches by id.
     */
    @Bean
    protected ContentManager contentManager;

    /**
     * Chooses between online and cached lists for the single document, form and picture handlers
     * and the app handler, and shows the no-network toast when offline with no cached list.
     */
    @Bean
    protected NetworkCheckerService networkCheckerService;

    /**
     * Guards the check-then-clear of pendingRequest in every open method, so a background
     * openResource call and an event delivery on another thread cannot both post an open event for
     * one request.
     */
    private final Object requestLock = new Object();
    /**
     * The one outstanding request, or null when nothing is waiting. Each handler overwrites it, so
     * only the most recent unresolved request can be completed by a later content-changed event.
     */
    private OpenResourceRequest pendingRequest;

    public ResourceViewerService() {
        EventBus.getDefault().register(this);
    }

    @Background
    public void openResource(String resourceString, String title) {
        // A null result means the string could not be parsed; then the method ends with no event,
        // no progress indicator and no change to pendingRequest.
        Resource resource = ResourceUrlParser.parseResourceUrl(resourceString);
        if (resource != null) {
            // Any resource type without a case here falls through the switch and does nothing.
            switch (resource.getResourceType()) {
                case CONTACT:
                    handleContactDetailsFragment(resource, title);
                    break;
                case CONTACTGROUP:
                    handleContactsFragment(resource, title);
                    break;
                case CALENDAR:
                    handleEventsFragment(resource, title);
                    break;
                case CALENDARGROUP:
                    handleCalendarsFragment(resource, title);
                    break;
                case LOCATION:
                    handleMapFragment(resource, title);
                    break;

                case DOCUMENT:
                    handleSingleDocumentFragment(resource, title);
                    break;
                case DOCUMENTGROUP:
                    handleDocumentsFragment(resource, title);
                    break;

                case FORM:
                    handleSingleFormFragment(resource, title);
                    break;
                case FORMGROUP:
                    handleFormsFragment(resource, title);
                    break;

                case PICTURE:
                    handleSinglePictureFragment(resource, title);
                    break;
                case PICTUREGROUP:
                    handlePicturesFragment(resource, title);
                    break;

                // APP and APPGROUP share one handler; openAppsFragment tells them apart by
                // resource type, posting OpenSingleAppEvent for APP and an AppStoreLinksFragment
                // for APPGROUP.
                case APP:
                    handleAppsFragment(resource, title);
                    break;
                case APPGROUP:
                    handleAppsFragment(resource, title);
                    break;

                case QUICKLINKGROUP:
                    handleQuickLinksFragment(resource, title);
                    break;
            }
        }
    }

    /**
     * Unregisters from the default EventBus; after this the changed-event subscribers stop firing,
     * so a request still pending can no longer be completed.
     */
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
    }

    /**
     * Searches the contact list from contentManager for the resource id. If found, the details
     * fragment opens at once; if not, the request waits in pendingRequest until onContactsChanged
     * sees a list with that id.
     */
    private void handleContactDetailsFragment(Resource resource, String title) {
        List<ContactDataNode> contacts = contentManager.getContacts(false);
        ContactDataNode contactDataNode = (ContactDataNode) DataNodeUtils.getDataNodeById(contacts, resource.getId());
        // Must be set before the open call, because the open method posts nothing while
        // pendingRequest is null.
        pendingRequest = new OpenResourceRequest(resource, title);
        if (contactDataNode != null) {
            openContactDetailsFragment(pendingRequest, contactDataNode);
        } else {
            // Only the progress indicator is shown here; the request is finished later solely by a
            // matching content event.
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }

    }

    /**
     * Builds a ContactDetailsFragment titled from the request, hands it the contact node, posts it
     * as an OpenFragmentEvent and clears the pending request. The null check uses the shared
     * field, not the argument, so a request that is already done is not opened a second time.
     */
    private void openContactDetailsFragment(OpenResourceRequest openResourceRequest, ContactDataNode contactDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                ContactDetailsFragment fragment = ContactDetailsFragment_.builder().title(openResourceRequest.getTitle()).build();
                fragment.setContact(contactDataNode);
                EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * Same lookup as the contact details handler, but for CONTACTGROUP the found node becomes the
     * parent node of a ContactsFragment list.
     */
    private void handleContactsFragment(Resource resource, String title) {
        List<ContactDataNode> contacts = contentManager.getContacts(false);
        ContactDataNode contactDataNode = (ContactDataNode) DataNodeUtils.getDataNodeById(contacts, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (contactDataNode != null) {
            openContactsFragment(pendingRequest, contactDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Opens the contact list under the found group node and clears the pending request, under the
     * same lock and null check as the other open methods.
     */
    private void openContactsFragment(OpenResourceRequest openResourceRequest, ContactDataNode contactDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                ContactsFragment fragment = ContactsFragment_.builder().title(openResourceRequest.getTitle()).build();
                fragment.setParentNode(contactDataNode);
                EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * With EventBus's default thread mode this runs on whichever thread posted the event, which
     * can differ from openResource's background thread. Example: a pending CONTACT request with id
     * 7 and an event list containing id 7 opens the details fragment and clears the request; a
     * list without id 7 leaves it pending for the next event.
     */
    @Subscribe
    public void onContactsChanged(ContactsChangedEvent contactsChangedEvent) {
        // Copied to a local so every read below uses the same request object even if
        // pendingRequest is replaced meanwhile.
        OpenResourceRequest request = pendingRequest;
        if (request != null) {
            if (request.getResource().getResourceType() == ResourceType.CONTACT) {
                ContactDataNode contactDataNode = (ContactDataNode) DataNodeUtils.getDataNodeById(contactsChangedEvent.getContacts(), request.getResource().getId());

                if (contactDataNode != null) {
                    openContactDetailsFragment(request, contactDataNode);
                }
            } else if (request.getResource().getResourceType() == ResourceType.CONTACTGROUP) {
                ContactDataNode contactDataNode = (ContactDataNode) DataNodeUtils.getDataNodeById(contactsChangedEvent.getContacts(), request.getResource().getId());

                if (contactDataNode != null) {
                    openContactsFragment(request, contactDataNode);
                }
            }
        }
    }

    /**
     * With network, the id is searched in the online document list. Offline, the cached list is
     * used. If that list is null, the method shows the no-network toast and returns before
     * pendingRequest is set, so no later event completes it. Example: offline with no cached
     * documents gives a toast; online with the id absent gives progress plus a pending request.
     */
    private void handleSingleDocumentFragment(Resource resource, String title) {
        List<DocumentDataNode> documents;
        if (networkCheckerService.hasNetwork()) {
            documents = contentManager.getDocumentsOnline();
        } else {
            documents = contentManager.getDocuments(false);
            if (documents == null) {
                networkCheckerService.showNoNetworkToast();
                return;
            }
        }
        DocumentDataNode documentDataNode = (DocumentDataNode) DataNodeUtils.getDataNodeById(documents, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (documentDataNode != null) {
            openDocumentsFragment(pendingRequest, documentDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }

    }

    /**
     * DOCUMENTGROUP always uses the cached list, whether or not there is network, and never shows
     * the no-network toast.
     */
    private void handleDocumentsFragment(Resource resource, String title) {
        List<DocumentDataNode> documents = contentManager.getDocuments(false);
        DocumentDataNode documentDataNode = (DocumentDataNode) DataNodeUtils.getDataNodeById(documents, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (documentDataNode != null) {
            openDocumentsFragment(pendingRequest, documentDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Shared by DOCUMENT and DOCUMENTGROUP. The request type picks the output: a single document
     * gets an OpenSingleDocumentEvent carrying only the node, so the title is unused; a group
     * opens a titled DocumentsFragment under the node.
     */
    private void openDocumentsFragment(OpenResourceRequest openResourceRequest, DocumentDataNode documentDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                if (openResourceRequest.getResource().getResourceType() == ResourceType.DOCUMENT) {
                    EventBus.getDefault().post(new OpenSingleDocumentEvent(documentDataNode));
                } else {
                    DocumentsFragment fragment = DocumentsFragment_.builder().title(openResourceRequest.getTitle()).build();
                    fragment.setParentDocument(documentDataNode);
                    EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                }
                pendingRequest = null;
            }
        }
    }

    /**
     * Handles both document types in one check; the pending request's own type later decides, in
     * openDocumentsFragment, whether a single document or a list opens.
     */
    @Subscribe
    public void onDocumentsChanged(DocumentsChangedEvent documentsChangedEvent) {
        if (pendingRequest != null && (pendingRequest.getResource().getResourceType() == ResourceType.DOCUMENT || pendingRequest.getResource().getResourceType() == ResourceType.DOCUMENTGROUP)) {
            DocumentDataNode documentDataNode = (DocumentDataNode) DataNodeUtils.getDataNodeById(documentsChangedEvent.getDocuments(), pendingRequest.getResource().getId());
            if (documentDataNode != null) {
                openDocumentsFragment(pendingRequest, documentDataNode);
            }
        }
    }

    /**
     * Follows the single-document pattern: online forms list with network, cached list offline,
     * and a toast with early return when offline and that list is null.
     */
    private void handleSingleFormFragment(Resource resource, String title) {
        List<FormDataNode> forms;
        if (networkCheckerService.hasNetwork()) {
            forms = contentManager.getFormsOnline();
        } else {
            forms = contentManager.getForms(false);
            if (forms == null) {
                networkCheckerService.showNoNetworkToast();
                return;
            }
        }
        FormDataNode formDataNode = (FormDataNode) DataNodeUtils.getDataNodeById(forms, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (formDataNode != null) {
            openFormsFragment(pendingRequest, formDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * FORMGROUP uses only the cached forms list, with no network check.
     */
    private void handleFormsFragment(Resource resource, String title) {
        List<FormDataNode> forms = contentManager.getForms(false);
        FormDataNode formDataNode = (FormDataNode) DataNodeUtils.getDataNodeById(forms, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (formDataNode != null) {
            openFormsFragment(pendingRequest, formDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Both form types open a FormsFragment. FORM sets the node as a single item, and FORMGROUP
     * sets it as the parent form whose children are listed.
     */
    private void openFormsFragment(OpenResourceRequest openResourceRequest, FormDataNode formDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                FormsFragment formsFragment = FormsFragment_.builder().title(openResourceRequest.getTitle()).build();
                if (openResourceRequest.getResource().getResourceType() == ResourceType.FORM) {
                    formsFragment.setSingleItem(formDataNode);
                } else {
                    formsFragment.setParentForm(formDataNode);
                }
                EventBus.getDefault().post(new OpenFragmentEvent(formsFragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * Retries the pending FORM or FORMGROUP request against the new forms list; a request of any
     * other type is left for its own subscriber.
     */
    @Subscribe
    public void onFormsChanged(FormsChangedEvent formsChangedEvent) {
        if (pendingRequest != null && (pendingRequest.getResource().getResourceType() == ResourceType.FORM || pendingRequest.getResource().getResourceType() == ResourceType.FORMGROUP)) {
            FormDataNode formDataNode = (FormDataNode) DataNodeUtils.getDataNodeById(formsChangedEvent.getForms(), pendingRequest.getResource().getId());
            if (formDataNode != null) {
                openFormsFragment(pendingRequest, formDataNode);
            }
        }
    }

    /**
     * CALENDAR opens the events of one calendar, while CALENDARGROUP, handled below, opens a list
     * of calendars. Both search the same cached calendar list.
     */
    private void handleEventsFragment(Resource resource, String title) {
        List<CalendarDataNode> calendars = contentManager.getCalendars(false);
        CalendarDataNode calendarDataNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(calendars, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (calendarDataNode != null) {
            openEventsFragment(pendingRequest, calendarDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Gives the fragment the calendar node and, as a separate value, the node's iCal URL.
     */
    private void openEventsFragment(OpenResourceRequest openResourceRequest, CalendarDataNode calendarDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                EventsFragment fragment = EventsFragment_.builder().title(openResourceRequest.getTitle()).build();
                fragment.setParentCalendar(calendarDataNode);
                fragment.setICalUrl(calendarDataNode.getICalUrl());
                EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * Same cached lookup as for CALENDAR, but the found node becomes the parent of a
     * CalendarsFragment list.
     */
    private void handleCalendarsFragment(Resource resource, String title) {
        List<CalendarDataNode> calendars = contentManager.getCalendars(false);
        CalendarDataNode calendarDataNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(calendars, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (calendarDataNode != null) {
            openCalendarsFragment(pendingRequest, calendarDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Opens the calendar list under the found node and clears the pending request.
     */
    private void openCalendarsFragment(OpenResourceRequest openResourceRequest, CalendarDataNode calendarDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                CalendarsFragment fragment = CalendarsFragment_.builder().title(openResourceRequest.getTitle()).build();
                fragment.setParentCalendar(calendarDataNode);
                EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * The resource type chooses between the events fragment for CALENDAR and the calendars list
     * for CALENDARGROUP, both matched by id in the new calendars list.
     */
    @Subscribe
    public void onCalendarsChanged(CalendarsChangedEvent calendarsChangedEvent) {
        if (pendingRequest != null) {
            if (pendingRequest.getResource().getResourceType() == ResourceType.CALENDAR) {
                CalendarDataNode calendarDataNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(calendarsChangedEvent.getCalendars(), pendingRequest.getResource().getId());

                if (calendarDataNode != null) {
                    openEventsFragment(pendingRequest, calendarDataNode);
                }
            } else if (pendingRequest.getResource().getResourceType() == ResourceType.CALENDARGROUP) {
                CalendarDataNode calendarDataNode = (CalendarDataNode) DataNodeUtils.getDataNodeById(calendarsChangedEvent.getCalendars(), pendingRequest.getResource().getId());

                if (calendarDataNode != null) {
                    openCalendarsFragment(pendingRequest, calendarDataNode);
                }
            }
        }
    }


    /**
     * Only LOCATION resources reach this handler; it searches the cached locations list, with no
     * network check.
     */
    private void handleMapFragment(Resource resource, String title) {
        List<LocationDataNode> locations = contentManager.getLocations(false);
        LocationDataNode locationDataNode = (LocationDataNode) DataNodeUtils.getDataNodeById(locations, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (locationDataNode != null) {
            openMapFragment(pendingRequest, locationDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    private void openMapFragment(OpenResourceRequest openResourceRequest, LocationDataNode locationDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                MapFragment mapFragment = MapFragment_.builder().title(openResourceRequest.getTitle()).build();
                // Single-location mode with the found node as primary location shows one place
                // rather than a full list.
                mapFragment.setMapMode(MapFragment.MapMode.SINGLE_LOCATION);
                mapFragment.setPrimaryLocation(locationDataNode);
                EventBus.getDefault().post(new OpenFragmentEvent(mapFragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * Retries a pending LOCATION request when new locations arrive; other request types are
     * ignored.
     */
    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent locationsChangedEvent) {
        if (pendingRequest != null && pendingRequest.getResource().getResourceType() == ResourceType.LOCATION) {
            LocationDataNode locationDataNode = (LocationDataNode) DataNodeUtils.getDataNodeById(locationsChangedEvent.getLocations(), pendingRequest.getResource().getId());
            if (locationDataNode != null) {
                openMapFragment(pendingRequest, locationDataNode);
            }
        }
    }

    /**
     * Follows the online-or-cached pattern: with network the online picture list is searched,
     * offline the cached list, and a null cached list ends in a toast with no pending request.
     */
    private void handleSinglePictureFragment(Resource resource, String title) {
        List<PictureDataNode> pictures;
        if (networkCheckerService.hasNetwork()) {
            pictures = contentManager.getPicturesOnline();
        } else {
            pictures = contentManager.getPictures(false);
            if (pictures == null) {
                networkCheckerService.showNoNetworkToast();
                return;
            }
        }
        PictureDataNode pictureDataNode = (PictureDataNode) DataNodeUtils.getDataNodeById(pictures, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (pictureDataNode != null) {
            openPicturesFragment(pendingRequest, pictureDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * PICTUREGROUP uses only the cached pictures list, with no network check.
     */
    private void handlePicturesFragment(Resource resource, String title) {
        List<PictureDataNode> pictures = contentManager.getPictures(false);
        PictureDataNode pictureDataNode = (PictureDataNode) DataNodeUtils.getDataNodeById(pictures, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (pictureDataNode != null) {
            openPicturesFragment(pendingRequest, pictureDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * PICTURE posts an OpenSinglePictureEvent with just the node. PICTUREGROUP opens a titled
     * PicturesFragment under the node. Either way the pending request is cleared.
     */
    private void openPicturesFragment(OpenResourceRequest openResourceRequest, PictureDataNode pictureDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                if (openResourceRequest.getResource().getResourceType() == ResourceType.PICTURE) {
                    EventBus.getDefault().post(new OpenSinglePictureEvent(pictureDataNode));

                } else {
                    PicturesFragment fragment = PicturesFragment_.builder().title(openResourceRequest.getTitle()).build();
                    fragment.setParentPicture(pictureDataNode);
                    EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                }
                pendingRequest = null;
            }
        }
    }

    /**
     * Matches both picture types against the new list, leaving the choice of single view or list
     * to openPicturesFragment.
     */
    @Subscribe
    public void onPicturesChanged(PicturesChangedEvent picturesChangedEvent) {
        if (pendingRequest != null && (pendingRequest.getResource().getResourceType() == ResourceType.PICTURE || pendingRequest.getResource().getResourceType() == ResourceType.PICTUREGROUP)) {
            PictureDataNode pictureDataNode = (PictureDataNode) DataNodeUtils.getDataNodeById(picturesChangedEvent.getPictures(), pendingRequest.getResource().getId());
            if (pictureDataNode != null) {
                openPicturesFragment(pendingRequest, pictureDataNode);
            }
        }
    }

    /**
     * Unlike the other group types, APPGROUP also goes through the network check here, so both app
     * types use the online list when there is network and the cached list otherwise.
     */
    private void handleAppsFragment(Resource resource, String title) {
        List<AppStoreLinkDataNode> apps;
        if (networkCheckerService.hasNetwork()) {
            apps = contentManager.getAppStoreLinksOnline();
        } else {
            apps = contentManager.getAppStoreLinks(false);
            if (apps == null) {
                networkCheckerService.showNoNetworkToast();
                return;
            }
        }
        AppStoreLinkDataNode appStoreLinkDataNode = (AppStoreLinkDataNode) DataNodeUtils.getDataNodeById(apps, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (appStoreLinkDataNode != null) {
            openAppsFragment(pendingRequest, appStoreLinkDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * APP posts an OpenSingleAppEvent with the node. APPGROUP opens a titled AppStoreLinksFragment
     * whose parent is the node. The request is cleared after either.
     */
    private void openAppsFragment(OpenResourceRequest openResourceRequest, AppStoreLinkDataNode appStoreLinkDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                if (openResourceRequest.getResource().getResourceType() == ResourceType.APP) {
                    EventBus.getDefault().post(new OpenSingleAppEvent(appStoreLinkDataNode));
                } else {
                    AppStoreLinksFragment fragment = AppStoreLinksFragment_.builder().title(openResourceRequest.getTitle()).build();
                    fragment.setParentAppNode(appStoreLinkDataNode);
                    EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                }
                pendingRequest = null;
            }
        }
    }

    /**
     * Retries a pending APP or APPGROUP request against the changed app-store links and opens it
     * once the id is present.
     */
    @Subscribe
    public void onAppsChanged(AppStoreLinksChangedEvent appStoreLinksChangedEvent) {
        if (pendingRequest != null && (pendingRequest.getResource().getResourceType() == ResourceType.APP || pendingRequest.getResource().getResourceType() == ResourceType.APPGROUP)) {
            AppStoreLinkDataNode appStoreLinkDataNode = (AppStoreLinkDataNode) DataNodeUtils.getDataNodeById(appStoreLinksChangedEvent.getAppStoreLinks(), pendingRequest.getResource().getId());
            if (appStoreLinkDataNode != null) {
                openAppsFragment(pendingRequest, appStoreLinkDataNode);
            }
        }
    }

    /**
     * Quick links have only a group type; the cached list is searched, and a missing id leaves the
     * request pending with progress shown.
     */
    private void handleQuickLinksFragment(Resource resource, String title) {
        List<QuickLinkDataNode> quickLinks = contentManager.getQuickLinks(false);
        QuickLinkDataNode quickLinkDataNode = (QuickLinkDataNode) DataNodeUtils.getDataNodeById(quickLinks, resource.getId());
        pendingRequest = new OpenResourceRequest(resource, title);
        if (quickLinkDataNode != null) {
            openQuickLinksFragment(pendingRequest, quickLinkDataNode);
        } else {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
    }

    /**
     * Opens a QuickLinksFragment rooted at the found node and clears the pending request.
     */
    private void openQuickLinksFragment(OpenResourceRequest openResourceRequest, QuickLinkDataNode quickLinkDataNode) {
        synchronized (requestLock) {
            if (pendingRequest != null) {
                QuickLinksFragment fragment = QuickLinksFragment_.builder().title(openResourceRequest.getTitle()).build();
                fragment.setParentNode(quickLinkDataNode);
                EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                pendingRequest = null;
            }
        }
    }

    /**
     * Completes a pending QUICKLINKGROUP request when a quick-links list containing its id
     * arrives; until then the request stays as it is.
     */
    @Subscribe
    public void onQuickLinksChanged(QuickLinksChangedEvent quickLinksChangedEvent) {
        if (pendingRequest != null && pendingRequest.getResource().getResourceType() == ResourceType.QUICKLINKGROUP) {
            QuickLinkDataNode quickLinkDataNode = (QuickLinkDataNode) DataNodeUtils.getDataNodeById(quickLinksChangedEvent.getQuickLinks(), pendingRequest.getResource().getId());
            if (quickLinkDataNode != null) {
                openQuickLinksFragment(pendingRequest, quickLinkDataNode);
            }
        }
    }
}
