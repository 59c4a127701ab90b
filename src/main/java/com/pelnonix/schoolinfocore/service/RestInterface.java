/*
 * Retrofit 1 declaration of the backend's endpoints, which RestService turns into the client every
 * request goes through. Paths are relative to the base URL given to setupInstance, and each call
 * carries the bearer token added there. Bodies go through the shared Gson converter. A throwable
 * from RestErrorHandler that a method does not declare reaches the caller wrapped in
 * java.lang.reflect.UndeclaredThrowableException, as Java proxies do for undeclared checked
 * exceptions. Methods without a throws clause therefore only ever fail that way or with a runtime
 * exception.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.BoolResult;
import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.model.dto.GenericApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.HallPass;
import com.pelnonix.schoolinfocore.model.dto.HallPassCheckInQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassCreateQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassParamsQuery;
import com.pelnonix.schoolinfocore.model.dto.HallPassReason;
import com.pelnonix.schoolinfocore.model.dto.HallPassStatus;
import com.pelnonix.schoolinfocore.model.dto.HallPassStudent;
import com.pelnonix.schoolinfocore.model.dto.HallPassTeacher;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.model.dto.OrganizationSubscription;
import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.model.dto.RemainingHallPasses;
import com.pelnonix.schoolinfocore.model.dto.Sponsor;
import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.model.dto.StudentIdAssociation;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.model.dto.SupplyListAffiliate;
import com.pelnonix.schoolinfocore.model.dto.SupplyListItem;
import com.pelnonix.schoolinfocore.model.dto.TipLineInfo;
import com.pelnonix.schoolinfocore.model.dto.v2.AppLogout;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRoles;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserOrganizationConnection;
import com.pelnonix.schoolinfocore.model.dto.v2.ChangePassword;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.model.dto.v2.UpdateAppProfile;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;

import java.util.List;

import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.GET;
import retrofit.http.Multipart;
import retrofit.http.POST;
import retrofit.http.Part;
import retrofit.http.Path;
import retrofit.http.Query;
import retrofit.mime.TypedFile;

/**
 * Backend API; all calls are synchronous. Each method declares the checked throwables that
 * RestErrorHandler produces and its callers catch; calls whose result is unused return the raw
 * Response.
 */
public interface RestInterface {

    //region Content
    @GET("/api/content/{orgId}/{contentType}")
    JsonObject getContent(@Path("orgId") int orgId, @Path("contentType") String contentType, @Query("revision") String revision)
            throws NotModifiedException, NetworkUnreachableException, InternalServerErrorException;

    /**
     * Fetches one page of news; page goes into the query string, e.g. /api/news/12?page=2. Only
     * the network failure is declared.
     */
    @GET("/api/news/{orgId}")
    NewsDataNodePage getNewsPage(@Path("orgId") int orgId, @Query("page") int page) throws NetworkUnreachableException;

    /**
     * Returned as a raw JsonElement, so the caller decides whether it is an object or an array; no
     * throwable is declared.
     */
    @GET("/api/news/{orgId}/contact/{contactId}/category/{categoryId}")
    JsonElement getContactNews(@Path("orgId") int orgId, @Path("contactId") int contactId, @Path("categoryId") int categoryId);

    /**
     * The raw Response is returned so the caller can read the file from its body; key is
     * URL-encoded into the path.
     */
    @GET("/api/file/{key}")
    Response getFile(@Path("key") String key) throws RestException;

    /**
     * The body is returned unconverted; only NetworkUnreachableException is declared, so other
     * failures arrive wrapped.
     */
    @GET("/api/ping")
    Response ping() throws NetworkUnreachableException;
    //endregion

    //region Push subscriptions
    @GET("/api/myalerts/{orgId}")
    MyAlerts getMyAlerts(@Path("orgId") int orgId);

    /**
     * The yes/no answer comes wrapped in BoolResult; the device id is URL-encoded into the path.
     */
    @GET("/api/push/{orgId}/subscribed/{deviceId}")
    BoolResult isSubscribed(@Path("orgId") int orgId, @Path("deviceId") String deviceId) throws RestException;

    /**
     * Sends the Subscription as a JSON body; the server's outcome comes back as
     * ApiOperationResult.
     */
    @POST("/api/push/{orgId}/subscribe")
    ApiOperationResult subscribe(@Path("orgId") int orgId, @Body Subscription subscription) throws RestException;

    /**
     * Posts the same Subscription body as subscribe; the result is not converted and no throwable
     * is declared.
     */
    @POST("/api/push/{orgId}/resetbadge")
    Response resetBadgeCounter(@Path("orgId") int orgId, @Body Subscription subscription);

    /**
     * The only push call not scoped by an organization: one device's subscriptions across all
     * organizations.
     */
    @GET("/api/push/subscriptions/{deviceId}")
    List<OrganizationSubscription> getOrganizationSubscriptions(@Path("deviceId") String deviceId);
    //endregion

    //region Hall pass
    @GET("/api/hallpass/{orgId}/remaining/{studentId}")
    RemainingHallPasses getRemainingHallPasses(@Path("orgId") int orgId, @Path("studentId") String studentId);

    /**
     * Takes the numeric id of a student id card, while the remaining-passes call takes a string
     * student id.
     */
    @GET("/api/hallpass/{orgId}/status/{cardId}")
    HallPassStatus getHallPassStatus(@Path("orgId") int orgId, @Path("cardId") int studentIdCardId) throws RestException;

    /**
     * Keyed by device id, not by student or card.
     */
    @GET("/api/hallpass/{orgId}/active/{deviceId}")
    HallPass getActiveHallPass(@Path("orgId") int orgId, @Path("deviceId") String deviceId) throws RestException;

    /**
     * Teachers and reasons below are plain lists scoped only by organization.
     */
    @GET("/api/hallpass/{orgId}/teachers")
    List<HallPassTeacher> getHallPassTeachers(@Path("orgId") int orgId) throws RestException;

    @GET("/api/hallpass/{orgId}/reasons")
    List<HallPassReason> getHallPassReasons(@Path("orgId") int orgId) throws RestException;

    /**
     * A POST with the filter as JSON body; the student list comes back as the typed payload of
     * GenericApiOperationResult.
     */
    @POST("/api/hallpass/{orgId}/students")
    GenericApiOperationResult<List<HallPassStudent>> getHallPassStudents(@Path("orgId") int orgId, @Body HallPassParamsQuery query) throws RestException;

    /**
     * The created HallPass comes back as the payload of the result wrapper.
     */
    @POST("/api/hallpass/{orgId}/issue")
    GenericApiOperationResult<HallPass> issueHallPass(@Path("orgId") int orgId, @Body HallPassCreateQuery query) throws RestException;

    /**
     * Check-in returns only the plain result, with no payload.
     */
    @POST("/api/hallpass/{orgId}/checkin")
    ApiOperationResult checkInHallPass(@Path("orgId") int orgId, @Body HallPassCheckInQuery query) throws RestException;
    //endregion

    //region Tip line
    @GET("/api/tipline/{orgId}")
    TipLineInfo getTipLineInfo(@Path("orgId") int orgId) throws RestException;

    /**
     * A null image is left out of the multipart body.
     */
    @Multipart
    @POST("/api/tipline/{orgId}")
    ApiOperationResult sendTip(@Path("orgId") int orgId, @Part("body") String body, @Part("name") String name,
                               @Part("email") String email, @Part("phone") String phone, @Part("image") TypedFile image) throws RestException;
    //endregion

    //region Account
    @GET("/api/account/profile")
    UserProfileModel getProfileData();

    /**
     * Posts to the same path getProfileData reads from; the bearer token, not the path, identifies
     * the account.
     */
    @POST("/api/account/profile")
    ApiOperationResult updateAppProfile(@Body UpdateAppProfile updateAppProfile);

    /**
     * The response body is not converted and no throwable is declared.
     */
    @POST("/api/account/logout")
    Response logout(@Body AppLogout appLogout);

    /**
     * Like the other account calls, failures surface wrapped because nothing is declared.
     */
    @POST("/api/account/changepassword")
    ApiOperationResult changePassword(@Body ChangePassword changePassword);

    /**
     * One call serves both create and update of the connection; the server tells them apart from
     * the body.
     */
    @POST("/api/account/organizationconnection")
    ApiOperationResult createOrUpdateAppUserOrganizationConnection(@Body AppUserOrganizationConnection connection);

    /**
     * No path parameters; the roles are those of the account behind the bearer token.
     */
    @GET("/api/account/roles")
    AppRoles getAppRoles();
    //endregion

    //region Sponsors
    @POST("/api/sponsors/{orgId}/{sponsorId}/hit")
    Response sponsorHit(@Path("orgId") int orgId, @Path("sponsorId") int sponsorId) throws RestException;

    /**
     * The server chooses the sponsor; no sponsor id is sent.
     */
    @GET("/api/sponsors/{orgId}/random")
    Sponsor getRandomSponsor(@Path("orgId") int orgId) throws RestException;
    //endregion

    //region Supply lists
    @GET("/api/supplylists/{orgId}")
    List<SupplyList> getSupplyLists(@Path("orgId") int orgId) throws RestException;

    /**
     * Items and affiliates are both scoped by organization and list id, e.g.
     * /api/supplylists/12/7/items.
     */
    @GET("/api/supplylists/{orgId}/{supplyListId}/items")
    List<SupplyListItem> getSupplyListItems(@Path("orgId") int orgId, @Path("supplyListId") int supplyListId) throws RestException;

    @GET("/api/supplylists/{orgId}/{supplyListId}/affiliates")
    List<SupplyListAffiliate> getSupplyListAffiliates(@Path("orgId") int orgId, @Path("supplyListId") int supplyListId) throws RestException;

    /**
     * The body is not converted and no throwable is declared.
     */
    @POST("/api/supplylists/{orgId}/{supplyListId}/buy")
    Response trackBuySupplyList(@Path("orgId") int orgId, @Path("supplyListId") int supplyListId);
    //endregion

    //region Student id
    @GET("/api/studentid/{orgId}/{deviceId}")
    StudentIdCard getStudentIdCard(@Path("orgId") int orgId, @Path("deviceId") String deviceId) throws RestException;

    /**
     * Association sends its data as a JSON body, while disassociation below puts the device id in
     * the path.
     */
    @POST("/api/studentid/{orgId}/associate")
    ApiOperationResult associateStudentId(@Path("orgId") int orgId, @Body StudentIdAssociation association) throws RestException;

    /**
     * No body; the device id in the path says which association to remove.
     */
    @POST("/api/studentid/{orgId}/{deviceId}/disassociate")
    ApiOperationResult disassociateStudentId(@Path("orgId") int orgId, @Path("deviceId") String deviceId) throws RestException;
    //endregion

    //region Organization selection
    @GET("/api/countries")
    List<Country> getCountries() throws RestException;

    /**
     * Each path nests the ids of the level above, e.g. /api/countries/1/states/5/organizations.
     */
    @GET("/api/countries/{countryId}/states")
    List<State> getStates(@Path("countryId") int countryId) throws RestException;

    @GET("/api/countries/{countryId}/states/{stateId}/organizations")
    List<Organization> getOrganizations(@Path("countryId") int countryId, @Path("stateId") int stateId) throws RestException;

    /**
     * Districts are keyed by site id; the class variant narrows the list by organization class id.
     */
    @GET("/api/sites/{siteId}/organizations")
    List<DistrictOrganizationListItem> getDistrictOrganizations(@Path("siteId") int siteId) throws RestException;

    @GET("/api/sites/{siteId}/organizations/{classId}")
    List<DistrictOrganizationListItem> getDistrictClassOrganizations(@Path("siteId") int siteId, @Path("classId") int organizationClassId) throws RestException;

    /**
     * The three search overloads hit the same path with fewer filters. Retrofit 1 leaves out a
     * query parameter whose value is null, so a null countryId or stateId here behaves like the
     * shorter overloads.
     */
    @GET("/api/portal/search")
    List<PortalOrganizationSelectorListItem> searchPortalOrganizations(@Query("countryId") Integer countryId, @Query("stateId") Integer stateId, @Query("q") String filter);

    /**
     * Searches within one country only, with no state filter.
     */
    @GET("/api/portal/search")
    List<PortalOrganizationSelectorListItem> searchPortalOrganizations(@Query("countryId") Integer countryId, @Query("q") String filter);

    /**
     * Unfiltered by place; only the text filter is sent.
     */
    @GET("/api/portal/search")
    List<PortalOrganizationSelectorListItem> searchPortalOrganizations(@Query("q") String filter);

    /**
     * The portal lists return the same item type as the search, so one list view can show either.
     */
    @GET("/api/portal/countries")
    List<PortalOrganizationSelectorListItem> getPortalCountries();

    /**
     * countryId is boxed, but Retrofit 1 throws IllegalArgumentException for a null path value, so
     * it must be set.
     */
    @GET("/api/portal/countries/{countryId}/states")
    List<PortalOrganizationSelectorListItem> getPortalStates(@Path("countryId") Integer countryId);

    /**
     * Both ids go into the path and so must be non-null, e.g.
     * /api/portal/countries/1/states/5/organizations.
     */
    @GET("/api/portal/countries/{countryId}/states/{stateId}/organizations")
    List<PortalOrganizationSelectorListItem> getPortalOrganizations(@Path("countryId") Integer countryId, @Path("stateId") Integer stateId);
    //endregion
}
