/*
 * Keeps one stored copy of each school content type, such as contacts, quick links, documents,
 * pictures and news, and serves it to callers. A cached read parses the JSON held by
 * ContentRepository into a DataTree, returns its items at once, and passes the tree's revision
 * hash to a per-type check on ContentRestClient. New content arrives as ResourceSetChanged events
 * on the default EventBus. Each event goes to a background method that parses it, queues its
 * resources in ResourceCacheService, posts a matching ChangedEvent with the items, hides the
 * progress indicator and then stores the raw JSON. The Online variants instead wait on
 * ContentRestClient.getContent and return its parsed items without storing them.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.bumptech.glide.Priority;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.NewsfeedSlideResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinkResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.AppStoreLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.DocumentsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.FormsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPageResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.InfoPagesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PictureResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.PicturesChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinkResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.QuickLinksChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorResourceSetChangedEvent;
import com.pelnonix.schoolinfocore.event.content.SponsorsChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.DocumentDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.FormDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.PictureDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.SponsorDataNode;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.serialization.DataTreeWrapper;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * AndroidAnnotations builds and injects one shared instance. The constructor registers that
 * instance on the EventBus, and nothing in this class unregisters it, so the subscription lasts as
 * long as the instance.
 */
@EBean(scope = EBean.Scope.Singleton)
public class ContentManager {

    /**
     * This shared Gson from GsonProvider does every parse of cached and downloaded JSON. The
     * background save methods may use it from several threads at once, which Gson instances allow.
     */
    private final Gson gson;

    /**
     * AndroidAnnotations injects this after the constructor has run, so it is not available inside
     * the constructor. It is used only to broadcast the progress show and hide intents.
     */
    @RootContext
    protected Context context;

    /**
     * Used for the per-type check calls made by the cached getters and for the direct getContent
     * request made by the Online getters.
     */
    @Bean
    protected ContentRestClient contentRestClient;

    /**
     * Receives the resource list of every DataTree parsed by the save methods, together with a
     * Glide Priority chosen per content type.
     */
    @Bean
    protected ResourceCacheService resourceCacheService;

    /**
     * Holds one JSON document per ContentCacheType. The cached getters read it and the background
     * save methods overwrite it.
     */
    @Bean
    protected ContentRepository contentRepository;

    /**
     * Consulted only when nothing is cached and the caller asked for a progress bar.
     */
    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected OrganizationManager organizationManager;

    public ContentManager() {
        // Register on the eventbus
        EventBus.getDefault().register(this);

        gson = GsonProvider.getGson();
    }

    //region Main functions
    public List<ContactDataNode> getContacts(boolean showProgressbar) {
        // Returns the stored contacts at once, or null when none have been saved yet, and starts a
        // revision check in the same call. Updated contacts reach subscribers through the
        // ContactsChangedEvent posted by the save method, not through this return value.
        return getContent(ContactDataNode.class, showProgressbar);
    }

    /**
     * Waits on a network request and returns the server's contacts. If the response is null it
     * falls back to the stored ones. The result is never written back to the cache.
     */
    public List<ContactDataNode> getContactsOnline() {
        return getContentOnline(ContactDataNode.class);
    }

    public List<QuickLinkDataNode> getQuickLinks(boolean showProgressbar) {
        return getContent(QuickLinkDataNode.class, showProgressbar);
    }

    public List<QuickLinkDataNode> getQuickLinksOnline() {
        return getContentOnline(QuickLinkDataNode.class);
    }

    public List<DocumentDataNode> getDocuments(boolean showProgressbar) {
        return getContent(DocumentDataNode.class, showProgressbar);
    }

    public List<DocumentDataNode> getDocumentsOnline() {
        return getContentOnline(DocumentDataNode.class);
    }

    public List<AppStoreLinkDataNode> getAppStoreLinks(boolean showProgressbar) {
        return getContent(AppStoreLinkDataNode.class, showProgressbar);
    }

    public List<AppStoreLinkDataNode> getAppStoreLinksOnline() {
        return getContentOnline(AppStoreLinkDataNode.class);
    }

    /**
     * Follows the same pattern as the other cached getters. Only the parameter's capitalisation
     * differs.
     */
    public List<PictureDataNode> getPictures(boolean showProgressBar) {
        return getContent(PictureDataNode.class, showProgressBar);
    }

    public List<PictureDataNode> getPicturesOnline() {
        return getContentOnline(PictureDataNode.class);
    }

    public List<FormDataNode> getForms(boolean showProgressbar) {
        return getContent(FormDataNode.class, showProgressbar);
    }

    public List<FormDataNode> getFormsOnline() {
        return getContentOnline(FormDataNode.class);
    }

    public List<SponsorDataNode> getSponsors(boolean showProgressbar) {
        return getContent(SponsorDataNode.class, showProgressbar);
    }

    public List<SponsorDataNode> getSponsorsOnline() {
        return getContentOnline(SponsorDataNode.class);
    }

    public List<CalendarDataNode> getCalendars(boolean showProgressbar) {
        return getContent(CalendarDataNode.class, showProgressbar);
    }

    public List<CalendarDataNode> getCalendarsOnline() {
        return getContentOnline(CalendarDataNode.class);
    }

    public List<LocationDataNode> getLocations(boolean showProgressbar) {
        return getContent(LocationDataNode.class, showProgressbar);
    }

    public List<LocationDataNode> getLocationsOnline() {
        return getContentOnline(LocationDataNode.class);
    }

    public List<InfoPageDataNode> getInfoPages(boolean showProgressbar) {
        return getContent(InfoPageDataNode.class, showProgressbar);
    }

    public List<InfoPageDataNode> getInfoPagesOnline() {
        return getContentOnline(InfoPageDataNode.class);
    }

    /**
     * The resources of the stored slides are queued by the save method with Priority.IMMEDIATE,
     * ahead of most other types.
     */
    public List<NewsfeedSlideDataNode> getNewsfeedSlides(boolean showProgressbar) {
        return getContent(NewsfeedSlideDataNode.class, showProgressbar);
    }

    public List<NewsfeedSlideDataNode> getNewsfeedSlidesOnline() {
        return getContentOnline(NewsfeedSlideDataNode.class);
    }

    public List<NewsDataNode> getNews(boolean showProgressbar) {
        return getContent(NewsDataNode.class, showProgressbar);
    }

    public List<NewsDataNode> getNewsOnline() {
        return getContentOnline(NewsDataNode.class);
    }

    public List<AbDayDataNode> getAbDays(boolean showProgressbar) {
        return getContent(AbDayDataNode.class, showProgressbar);
    }

    public List<AbDayDataNode> getAbDaysOnline() {
        return getContentOnline(AbDayDataNode.class);
    }
    //endregion

    //region Event handlers
    @Subscribe
    public void onContactResourceSetChanged(ContactResourceSetChangedEvent event) {
        // Runs on the thread that posted the event and only passes the response to a @Background
        // method, so parsing, resource caching and the database write happen off that thread.
        // Every handler below follows this one-line pattern.
        saveOrUpdateContactContentCache(event.getResponse());
    }

    @Subscribe
    public void onQuickLinkResourceSetChanged(QuickLinkResourceSetChangedEvent event) {
        saveOrUpdateQuickLinkContentCache(event.getResponse());
    }

    @Subscribe
    public void onDocumentResourceSetChanged(DocumentResourceSetChangedEvent event) {
        saveOrUpdateDocumentContentCache(event.getResponse());
    }

    @Subscribe
    public void onAppStoreLinkResourceSetChanged(AppStoreLinkResourceSetChangedEvent event) {
        saveOrUpdateAppStoreLinksContentCache(event.getResponse());
    }

    @Subscribe
    public void onPictureResourceSetChanged(PictureResourceSetChangedEvent event) {
        saveOrUpdatePicturesContentCache(event.getResponse());
    }

    @Subscribe
    public void onFormResourceSetChanged(FormResourceSetChangedEvent event) {
        saveOrUpdateFormsContentCache(event.getResponse());
    }

    @Subscribe
    public void onSponsorResourceSetChanged(SponsorResourceSetChangedEvent event) {
        saveOrUpdateSponsorsContentCache(event.getResponse());
    }

    @Subscribe
    public void onCalendarsResourceSetChanged(CalendarResourceSetChangedEvent event) {
        saveOrUpdateCalendarsContentCache(event.getResponse());
    }

    @Subscribe
    public void onLocationsResourceSetChanged(LocationResourceSetChangedEvent event) {
        saveOrUpdateLocationsContentCache(event.getResponse());
    }

    @Subscribe
    public void onInfoPagesResourceSetChanged(InfoPageResourceSetChangedEvent event) {
        saveOrUpdateInfoPagesContentCache(event.getResponse());
    }

    @Subscribe
    public void onNewsfeedSlideResourceSetChanged(NewsfeedSlideResourceSetChangedEvent event) {
        saveOrUpdateNewsfeedSlideContentCache(event.getResponse());
    }

    @Subscribe
    public void onNewsResourceSetChanged(NewsResourceSetChangedEvent event) {
        saveOrUpdateNewsContentCache(event.getResponse());
    }

    @Subscribe
    public void onAbDaysResourceSetChanged(AbDaysResourceSetChangedEvent event) {
        saveOrUpdateAbDaysContentCache(event.getResponse());
    }
    //endregion

    //region Background processes
    @Background
    protected void saveOrUpdateContactContentCache(JsonElement response) {
        // The generated subclass runs this @Background method on a background executor, so the
        // event handler returns right away. The response is turned into a string once, and that
        // same string is both parsed and stored, so the saved copy matches exactly what
        // subscribers were sent. The event is posted before the save. A subscriber delivered on
        // the posting thread that calls getContacts therefore still reads the previous cache
        // entry.
        String json = response.toString();

        // The wrapper is passed to Gson as the target type, so the items come back typed as
        // ContactDataNode.
        DataTree<ContactDataNode> contactDataTree = gson.fromJson(json, new DataTreeWrapper<>(ContactDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(contactDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the contact items have changed
        EventBus.getDefault().post(new ContactsChangedEvent(contactDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.CONTACTS, json);
    }

    /**
     * Follows the same sequence as the contact version, with the QUICK_LINKS slot. The hide intent
     * is broadcast on every save, whether or not getContent sent a show intent.
     */
    @Background
    protected void saveOrUpdateQuickLinkContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<QuickLinkDataNode> quickLinkDataTree = gson.fromJson(json, new DataTreeWrapper<>(QuickLinkDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(quickLinkDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the quick link items have changed
        EventBus.getDefault().post(new QuickLinksChangedEvent(quickLinkDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.QUICK_LINKS, json);
    }

    /**
     * The ContentCacheType saved here must equal what mapContentCacheTypeFromDataNode returns for
     * DocumentDataNode. Otherwise getDocuments would read a different slot than the one written.
     */
    @Background
    protected void saveOrUpdateDocumentContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<DocumentDataNode> documentDataTree = gson.fromJson(json, new DataTreeWrapper<>(DocumentDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(documentDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the document items have changed
        EventBus.getDefault().post(new DocumentsChangedEvent(documentDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.DOCUMENTS, json);
    }

    /**
     * If gson.fromJson throws on malformed JSON, the exception ends this task before the event,
     * the hide intent and the save. The old cache then stays in place, and this call does not hide
     * the progress indicator.
     */
    @Background
    protected void saveOrUpdateAppStoreLinksContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<AppStoreLinkDataNode> appStoreLinksDataTree = gson.fromJson(json, new DataTreeWrapper<>(AppStoreLinkDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(appStoreLinksDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the app store link items have changed
        EventBus.getDefault().post(new AppStoreLinksChangedEvent(appStoreLinksDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.APP_STORE_LINKS, json);
    }

    /**
     * Pictures are the only type queued with Priority.LOW, so Glide ranks their resources below
     * the NORMAL and IMMEDIATE requests of the other types.
     */
    @Background
    protected void saveOrUpdatePicturesContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<PictureDataNode> picturesDataTree = gson.fromJson(json, new DataTreeWrapper<>(PictureDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(picturesDataTree.getResources(), Priority.LOW);

        // Send message on eventbus to notify others that the pictures items have changed
        EventBus.getDefault().post(new PicturesChangedEvent(picturesDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.PICTURES, json);
    }

    /**
     * No check is made for an empty item list. An empty list is still posted and stored, so
     * subscribers receive an empty result and the earlier forms are replaced.
     */
    @Background
    protected void saveOrUpdateFormsContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<FormDataNode> formsDataTree = gson.fromJson(json, new DataTreeWrapper<>(FormDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(formsDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the form items have changed
        EventBus.getDefault().post(new FormsChangedEvent(formsDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.FORMS, json);
    }

    /**
     * Sponsors take the NORMAL priority path and overwrite the SPONSORS slot.
     */
    @Background
    protected void saveOrUpdateSponsorsContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<SponsorDataNode> sponsorsDataTree = gson.fromJson(json, new DataTreeWrapper<>(SponsorDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(sponsorsDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the sponsor items have changed
        EventBus.getDefault().post(new SponsorsChangedEvent(sponsorsDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.SPONSORS, json);
    }

    /**
     * Calendars use NORMAL priority. A later getCalendars call reads back the revision hash of
     * this stored JSON.
     */
    @Background
    protected void saveOrUpdateCalendarsContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<CalendarDataNode> calendarsDataTree = gson.fromJson(json, new DataTreeWrapper<>(CalendarDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(calendarsDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the calendar items have changed
        EventBus.getDefault().post(new CalendarsChangedEvent(calendarsDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.CALENDARS, json);
    }

    /**
     * Locations use NORMAL priority and the LOCATIONS slot, the same one
     * mapContentCacheTypeFromDataNode picks for LocationDataNode.
     */
    @Background
    protected void saveOrUpdateLocationsContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<LocationDataNode> locationsDataTree = gson.fromJson(json, new DataTreeWrapper<>(LocationDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(locationsDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the locations items have changed
        EventBus.getDefault().post(new LocationsChangedEvent(locationsDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.LOCATIONS, json);
    }

    /**
     * Info pages use NORMAL priority and the INFO_PAGES slot.
     */
    @Background
    protected void saveOrUpdateInfoPagesContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<InfoPageDataNode> infoPagesDataTree = gson.fromJson(json, new DataTreeWrapper<>(InfoPageDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(infoPagesDataTree.getResources(), Priority.NORMAL);

        // Send message on eventbus to notify others that the info page items have changed
        EventBus.getDefault().post(new InfoPagesChangedEvent(infoPagesDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.INFO_PAGES, json);
    }

    /**
     * Newsfeed slides, news and AbDay items are the three types whose resources are requested with
     * Priority.IMMEDIATE, the highest priority used in this class.
     */
    @Background
    protected void saveOrUpdateNewsfeedSlideContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<NewsfeedSlideDataNode> newsfeedSlideDataTree = gson.fromJson(json, new DataTreeWrapper<>(NewsfeedSlideDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(newsfeedSlideDataTree.getResources(), Priority.IMMEDIATE);

        // Send message on eventbus to notify others that the newsfeed slide items have changed
        EventBus.getDefault().post(new NewsfeedSlidesChangedEvent(newsfeedSlideDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.NEWSFEED_SLIDES, json);
    }

    /**
     * News resources are requested with IMMEDIATE priority, the same as newsfeed slides.
     */
    @Background
    protected void saveOrUpdateNewsContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<NewsDataNode> newsDataTree = gson.fromJson(json, new DataTreeWrapper<>(NewsDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(newsDataTree.getResources(), Priority.IMMEDIATE);

        // Send message on eventbus to notify others that the news items have changed
        EventBus.getDefault().post(new NewsChangedEvent(newsDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.NEWS, json);
    }

    /**
     * AbDay items use IMMEDIATE priority and the AB_DAYS slot. That slot is the last mapping in
     * mapContentCacheTypeFromDataNode.
     */
    @Background
    protected void saveOrUpdateAbDaysContentCache(JsonElement response) {
        String json = response.toString();

        DataTree<AbDayDataNode> abDaysDataTree = gson.fromJson(json, new DataTreeWrapper<>(AbDayDataNode.class));

        // Cache all resources
        resourceCacheService.cacheResources(abDaysDataTree.getResources(), Priority.IMMEDIATE);

        // Send message on eventbus to notify others that the abday items have changed
        EventBus.getDefault().post(new AbDaysChangedEvent(abDaysDataTree.getItems()));

        // Notify that the loading has finished
        ProgressIntentReceiver.broadcastProgressHideIntent(context);

        // Cache the json response
        contentRepository.saveOrUpdateContentCache(ContentCacheType.AB_DAYS, json);
    }
    //endregion

    //region Private methods
    private <T extends DataNode> List<T> getContent(Class<T> clazz, boolean showProgressbar) {
        // The class literal picks the cache slot. Every DataNode type exposed by the public
        // getters has a mapping.
        ContentCacheType contentCacheType = mapContentCacheTypeFromDataNode(clazz);
        // Null means nothing has been stored for this type yet.
        ContentCache contentCache = contentRepository.getContentCache(contentCacheType);

        // Both values stay null when there is no cache. checkContent then gets a null revision,
        // and the method returns null rather than an empty list.
        DataTree<T> dataTree = null;
        String revisionHash = null;

        if (contentCache != null) {
            // The stored JSON is parsed again on every call. No parsed tree is kept in memory
            // between calls.
            dataTree = gson.fromJson(contentCache.getJson(), new DataTreeWrapper<>(clazz));
            // The stored tree's revision hash is passed to the per-type check as the revision
            // already held.
            revisionHash = dataTree.getRevision().getRevisionHash();
        } else if (showProgressbar) {
            // If there is a network, show the progress
            if (networkCheckerService.checkNetworkAndShowToast()) {
                // Progress is shown only on a first load. If a cache exists this branch is
                // skipped, and with no network the checker service handles the case instead.
                // Example: no cache, showProgressbar true and a network present give a show intent
                // now, and a save method later broadcasts the hide intent.
                ProgressIntentReceiver.broadcastProgressShowIntent(context);
            }
        }

        // The check runs whether or not a cache exists. It comes after the cache was read, so the
        // returned items reflect the stored state before this check.
        checkContent(clazz, revisionHash);

        // Callers must handle null, which means no cache existed at call time.
        return dataTree != null ? dataTree.getItems() : null;
    }

    private <T extends DataNode> List<T> getContentOnline(Class<T> clazz) {
        ContentCacheType contentCacheType = mapContentCacheTypeFromDataNode(clazz);
        ContentCache contentCache = contentRepository.getContentCache(contentCacheType);

        DataTree<T> dataTree = null;
        String revisionHash = null;

        if (contentCache != null) {
            dataTree = gson.fromJson(contentCache.getJson(), new DataTreeWrapper<>(clazz));
            revisionHash = dataTree.getRevision().getRevisionHash();
        }

        // The response is returned directly, so this call waits for the request to finish. Callers
        // should not run it on the main thread.
        JsonObject response = contentRestClient.getContent(revisionHash, contentCacheType);

        // A null response leaves dataTree as the cached tree. Example: with a cache and a null
        // response the cached items are returned; with no cache and a null response the result is
        // null.
        if (response != null) {
            // The JsonObject is parsed directly. This tree is neither stored nor are its resources
            // cached.
            dataTree = gson.fromJson(response, new DataTreeWrapper<>(clazz));
        }

        return dataTree != null ? dataTree.getItems() : null;
    }

    /**
     * Dispatches on exact class identity, and a class not listed makes no request. The branch
     * order differs from mapContentCacheTypeFromDataNode, but each class matches only one branch.
     */
    private <T> void checkContent(Class<T> clazz, String revisionHash) {
        if (clazz == ContactDataNode.class) {
            contentRestClient.checkContacts(revisionHash);
        } else if (clazz == QuickLinkDataNode.class) {
            contentRestClient.checkQuickLinks(revisionHash);
        } else if (clazz == AppStoreLinkDataNode.class) {
            contentRestClient.checkAppStoreLinks(revisionHash);
        } else if (clazz == PictureDataNode.class) {
            contentRestClient.checkPictures(revisionHash);
        } else if (clazz == DocumentDataNode.class) {
            contentRestClient.checkDocuments(revisionHash);
        } else if (clazz == FormDataNode.class) {
            contentRestClient.checkForms(revisionHash);
        } else if (clazz == SponsorDataNode.class) {
            contentRestClient.checkSponsors(revisionHash);
        } else if (clazz == CalendarDataNode.class) {
            contentRestClient.checkCalendars(revisionHash);
        } else if (clazz == LocationDataNode.class) {
            contentRestClient.checkLocations(revisionHash);
        } else if (clazz == InfoPageDataNode.class) {
            contentRestClient.checkInfoPages(revisionHash);
        } else if (clazz == NewsfeedSlideDataNode.class) {
            contentRestClient.checkNewsfeedSlides(revisionHash);
        } else if (clazz == NewsDataNode.class) {
            contentRestClient.checkNews(revisionHash);
        } else if (clazz == AbDayDataNode.class) {
            contentRestClient.checkAbDays(revisionHash);
        }
    }

    private <T extends DataNode> ContentCacheType mapContentCacheTypeFromDataNode(Class<T> clazz) {
        // Maps each content class to the cache slot its save method writes, and any other class to
        // null. A new content type needs an entry here, a branch in checkContent, a getter pair,
        // an event handler and a save method, all added together.
        return (clazz == ContactDataNode.class) ? ContentCacheType.CONTACTS
                : (clazz == QuickLinkDataNode.class) ? ContentCacheType.QUICK_LINKS
                : (clazz == AppStoreLinkDataNode.class) ? ContentCacheType.APP_STORE_LINKS
                : (clazz == PictureDataNode.class) ? ContentCacheType.PICTURES
                : (clazz == DocumentDataNode.class) ? ContentCacheType.DOCUMENTS
                : (clazz == FormDataNode.class) ? ContentCacheType.FORMS
                : (clazz == SponsorDataNode.class) ? ContentCacheType.SPONSORS
                : (clazz == CalendarDataNode.class) ? ContentCacheType.CALENDARS
                : (clazz == LocationDataNode.class) ? ContentCacheType.LOCATIONS
                : (clazz == InfoPageDataNode.class) ? ContentCacheType.INFO_PAGES
                : (clazz == NewsfeedSlideDataNode.class) ? ContentCacheType.NEWSFEED_SLIDES
                : (clazz == NewsDataNode.class) ? ContentCacheType.NEWS
                : (clazz == AbDayDataNode.class) ? ContentCacheType.AB_DAYS : null;
    }
    //endregion
}
