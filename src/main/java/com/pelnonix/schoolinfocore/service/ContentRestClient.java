/*
 * Fetches content sets for the current organization over the REST interface, either returning the
 * JSON directly or posting a change event on the default EventBus. getAppSettings and getContent
 * hand back the raw JsonObject. The check methods run off the caller's thread and pass a non-null
 * result to checkContent, which wraps it in the event class for that content type. Every request
 * sends an organization id, a content-type string from ContentCacheType and a revision. Every
 * handled failure yields null instead of an exception, so callers cannot tell an unchanged
 * revision from an error.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.event.NewsfeedSlideResourceSetChangedEvent;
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
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import java.lang.reflect.Constructor;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;

import retrofit.RetrofitError;

@EBean
public class ContentRestClient {

    // Beans
    @Bean protected RestService restService;
    @Bean protected OrganizationManager organizationManager;

    /**
     * Gets app settings.
     *
     * @param revision String revision
     * @param orgId Integer organization ID
     * @return JsonObject with the results
     */
    public JsonObject getAppSettings(String revision, Integer orgId) {

        JsonObject result = null;

        // A null revision is sent as an empty string, so the request always carries a value.
        if (revision == null) {
            revision = "";
        }

        // Only a null orgId falls back to the current organization; an explicit id, including 0,
        // is sent as given.
        if (orgId == null) {
            orgId = organizationManager.getCurrentOrgId();
        }

        // The checked NotModifiedException, NetworkUnreachableException and
        // InternalServerErrorException, any RetrofitError and any other Exception are all
        // swallowed and leave result null; an Error is not caught.
        try {

            RestInterface restInterface = restService.instance();
            // A null interface skips the request, and the method returns null.
            if (restInterface != null)
                result = restInterface.getContent(orgId, ContentCacheType.APP_SETTINGS.toString(), revision);

        } catch (NotModifiedException | NetworkUnreachableException | InternalServerErrorException ignored) {
        } catch (RetrofitError ignored) {
        } catch (Exception ignored) {
        }

        return result;

    }

    /**
     * Each check method differs only in the content type and event class it passes to
     * checkContent. The annotation makes the call return at once while the request runs in the
     * background.
     */
    @Background
    public void checkContacts(String revision) {

        checkContent(revision, ContentCacheType.CONTACTS.toString(), ContactResourceSetChangedEvent.class);

    }

    @Background
    public void checkQuickLinks(String revision) {

        checkContent(revision, ContentCacheType.QUICK_LINKS.toString(), QuickLinkResourceSetChangedEvent.class);

    }

    @Background
    public void checkDocuments(String revision) {

        checkContent(revision, ContentCacheType.DOCUMENTS.toString(), DocumentResourceSetChangedEvent.class);

    }

    @Background
    public void checkAppStoreLinks(String revision) {

        checkContent(revision, ContentCacheType.APP_STORE_LINKS.toString(), AppStoreLinkResourceSetChangedEvent.class);

    }

    @Background
    public void checkPictures(String revision) {

        checkContent(revision, ContentCacheType.PICTURES.toString(), PictureResourceSetChangedEvent.class);

    }

    @Background
    public void checkForms(String revision) {

        checkContent(revision, ContentCacheType.FORMS.toString(), FormResourceSetChangedEvent.class);

    }

    @Background
    public void checkSponsors(String revision) {

        checkContent(revision, ContentCacheType.SPONSORS.toString(), SponsorResourceSetChangedEvent.class);

    }

    @Background
    public void checkCalendars(String revision) {

        checkContent(revision, ContentCacheType.CALENDARS.toString(), CalendarResourceSetChangedEvent.class);

    }

    @Background
    public void checkLocations(String revision) {

        checkContent(revision, ContentCacheType.LOCATIONS.toString(), LocationResourceSetChangedEvent.class);

    }

    @Background
    public void checkInfoPages(String revision) {

        checkContent(revision, ContentCacheType.INFO_PAGES.toString(), InfoPageResourceSetChangedEvent.class);

    }

    @Background
    public void checkNewsfeedSlides(String revision) {

        checkContent(revision, ContentCacheType.NEWSFEED_SLIDES.toString(), NewsfeedSlideResourceSetChangedEvent.class);

    }

    @Background
    public void checkNews(String revision) {

        checkContent(revision, ContentCacheType.NEWS.toString(), NewsResourceSetChangedEvent.class);

    }

    @Background
    public void checkAbDays(String revision) {

        checkContent(revision, ContentCacheType.AB_DAYS.toString(), AbDaysResourceSetChangedEvent.class);

    }

    /**
     * Fetches one content type and, when the response is non-null, builds an instance of
     * contentClass from it and posts it. A not-modified answer, a network or server error, or any
     * other exception leaves result null, so no event is posted.
     */
    private <T> void checkContent(String revision, String contentType, Class<T> contentClass) {

        if (revision == null) {
            revision = "";
        }

        JsonObject result = null;
        // The organization is read once when the check starts; it is not a parameter.
        int orgId = organizationManager.getCurrentOrgId();
        RestInterface restInterface;

        try {

            restInterface = restService.instance();
            result = restInterface.getContent(orgId, contentType, revision);

        } catch (NotModifiedException | NetworkUnreachableException | InternalServerErrorException ignored) {
        } catch (RetrofitError ignored) {
        } catch (Exception ignored) {
        }

        if (result != null) {

            try {

                // The constructor is looked up by the exact runtime class of the result, so each
                // event class needs a declared constructor taking a JsonObject. If there is none,
                // or construction throws, the stack trace is printed and nothing is posted.
                Constructor<?> c = contentClass.getDeclaredConstructor(result.getClass());
                // The event is posted from the background thread that ran the check.
                EventBus.getDefault().post(c.newInstance(result));

            } catch(Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Gets content.
     *
     * @param revision Revision string
     * @param contentType Content type
     * @return JsonObject with the results
     */
    public JsonObject getContent(String revision, ContentCacheType contentType) {

        if (revision == null) {
            revision = "";
        }

        JsonObject result = null;
        // Unlike getAppSettings, there is no orgId parameter; the current organization is always
        // used.
        int orgId = organizationManager.getCurrentOrgId();
        RestInterface restInterface;

        try {

            restInterface = restService.instance();
            // The request runs on the caller's thread. A null contentType throws here, and the
            // catch-all turns that into a null result.
            result = restInterface.getContent(orgId, contentType.toString(), revision);

        } catch (NotModifiedException | NetworkUnreachableException | InternalServerErrorException ignored) {
        } catch (RetrofitError ignored) {
        } catch (Exception ignored) {
        }

        return result;

    }

}
