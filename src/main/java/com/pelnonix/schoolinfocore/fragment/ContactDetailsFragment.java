/*
 * Shows one contact's details: a header with name, title, organization, photo, extension and
 * action buttons, a bio in a WebView, an optional map tab and an optional alerts tab listing
 * category subscriptions. The contact is either handed in through setContact or found by id in the
 * content manager's contact tree once views are bound. The after-views method drives setup in a
 * fixed order (tabs, header, bio, adapter, then a background alerts load that adds the alerts tab
 * back on the UI thread). Subscription toggles from the adapter go to a background REST call whose
 * success is announced on the EventBus. The save-contact menu action asks for READ_CONTACTS,
 * fetches the photo with Glide and batch-inserts the contact into the device address book, while
 * lifecycle callbacks are forwarded to the map view.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.Manifest;
import android.annotation.TargetApi;
import android.content.ContentProviderOperation;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactNewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.event.content.ContactsChangedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.TabUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.AnimatedTabHostListener;
import com.pelnonix.schoolinfocore.view.MapInfoWindow;
import com.pelnonix.schoolinfocore.view.MapInfoWindow_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WebViewHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * AndroidAnnotations generates the ContactDetailsFragment_ subclass from this class. The two
 * interfaces let the subscription adapter report toggles to subscribe, and let the map report when
 * it has rendered so the marker can be placed.
 */
@SuppressWarnings("CanBeFinal")
@EFragment(R.layout.fragment_contact_details)
public class ContactDetailsFragment extends ContentFragmentBase
        implements NewsfeedCategorySubscriptionAdapter.NewsfeedCategorySubscriptionChangedListener,
        GoogleMap.OnMapLoadedCallback {

    /**
     * Must be called before the views are bound; if contact is still null then, the after-views
     * method looks the contact up by contactId instead.
     */
    public void setContact(ContactDataNode contact) {
        this.contact = contact;
    }

    /**
     * Read only when no contact object was supplied; the default of 0 is what gets searched for
     * otherwise.
     */
    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @ViewById
    protected LinearLayout contactDetailsContainer;
    @ViewById
    protected SiaShadowLayout contactDetailsHeaderContainer;
    @ViewById
    protected TextView contactDetailsName;
    @ViewById
    protected TextView contactDetailsOrganizationName;
    @ViewById
    protected TextView contactDetailsTitle;
    @ViewById
    protected ImageView contactDetailsImage;
    @ViewById
    protected WebView bioWebView;
    @ViewById
    protected TextView contactDetailsExtension;
    @ViewById
    protected ImageButton contactDetailsButtonPhone;
    @ViewById
    protected ImageButton contactDetailsButtonEmail;
    @ViewById
    protected ImageButton contactDetailsButtonWeb;
    @ViewById
    protected ImageButton contactDetailsButtonFacebook;
    @ViewById
    protected ImageButton contactDetailsButtonTwitter;
    @ViewById
    protected SiaShadowLayout contactDetailsCategoriesListContainer;
    @ViewById
    protected ListView contactDetailsCategoriesList;
    @ViewById
    protected LinearLayout contactDetailsMapTab;

    @Bean
    protected RestService restService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected ContactNewsfeedCategorySubscriptionAdapter contactCategorySubscriptionAdapter;
    @Bean
    protected NetworkCheckerService networkCheckerService;

    /**
     * Matched in onRequestPermissionsResult to resume the save-contact flow after the user answers
     * the permission prompt.
     */
    private static final int CONTACT_READ_PERMISSION_REQUEST_CODE = 1;

    private int contactId;
    private ContactDataNode contact;
    /**
     * Created in setupTabHost; loadMyAlertsFinished dereferences both, which works because
     * loadMyAlerts is only started after setupTabHost has run.
     */
    private TabHost tabHost;
    private TabWidget tabs;
    /**
     * Stays null when the contact has no coordinates, which is why every lifecycle forward checks
     * it together with hasMap.
     */
    private MapView contactDetailsMapView;
    private GoogleMap googleMap;
    /**
     * Written on the background thread in loadMyAlerts and read on the UI thread in
     * loadMyAlertsFinished, which only runs after the write.
     */
    private MyAlerts myAlerts;
    /**
     * Decides whether a map tab exists and whether addMainTab has already been called, so the
     * alerts path knows if it must add the main tab itself.
     */
    private boolean hasMap;

    /**
     * Kept because the MapView is created later, in setupMapView, and its onCreate needs the same
     * bundle the fragment received.
     */
    private Bundle savedInstanceState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    /**
     * Runs on a background thread. If the REST call throws, the stack trace is printed and
     * loadMyAlertsFinished never runs, so no alerts tab is added and the category list keeps
     * whatever visibility the after-views method gave it.
     */
    @Background
    protected void loadMyAlerts() {
        try {
            this.myAlerts = restService.instance().getMyAlerts(organizationManager.getCurrentOrgId());
            loadMyAlertsFinished();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the UI thread after a successful alerts load. Tabs are added only when the adapter
     * has rows and a device id exists. Example: no map and alerts present gives MainTab then
     * AlertsTab; with a map it gives MainTab, MapTab, AlertsTab.
     */
    @UiThread
    protected void loadMyAlertsFinished() {

        contactCategorySubscriptionAdapter.setMyAlerts(this.myAlerts);
        if (contactCategorySubscriptionAdapter.getCount() > 0 && !StringUtils.isNullOrEmpty(organizationManager.getDeviceId())) {
            contactDetailsCategoriesListContainer.setVisibility(View.VISIBLE);
            // Without a map, setupTabHost added no tab, so the main tab must come first here or
            // the alerts tab would be the only and first tab.
            if (!hasMap)
                addMainTab();

            TabHost.TabSpec spec = tabHost.newTabSpec("AlertsTab");
            spec.setContent(R.id.contactDetailsAlertsTab);

            Drawable alertIcon = ContextCompat.getDrawable(mainActivity, R.drawable.bb_alert);
            String tintColorLightString = organizationManager.getAppTheme().getBottomBarTintColor();
            if (!StringUtils.isNullOrEmpty(tintColorLightString)) {
                // Color.parseColor throws IllegalArgumentException for a string that is not a
                // valid color, so only non-empty theme values reach it.
                int tintColor = Color.parseColor(tintColorLightString);
                alertIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            }

            spec.setIndicator("", alertIcon);
            tabHost.addTab(spec);

            // Recolors every tab now that a new one exists, since the colors depend on the full
            // tab set.
            TabUtils.setTabColors(tabHost, organizationManager.getAppTheme());

            tabs.setVisibility(View.VISIBLE);
        } else {
            contactDetailsCategoriesListContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Runs after AndroidAnnotations binds the views. If the contact can be neither supplied nor
     * found, nothing below runs and the layout keeps its defaults.
     */
    @AfterViews
    protected void afterViewsContactDetailsFragment() {
        if (contact == null) {
            List<ContactDataNode> contacts = contentManager.getContacts(false);

            setContactById(contacts);
        }

        if (contact != null) {
            // setupTabHost must run first: it sets hasMap and creates tabHost, both of which
            // loadMyAlertsFinished relies on.
            setupTabHost();
            setupContactView();
            setupBioWebView();

            contactCategorySubscriptionAdapter.setContactId(contact.getNodeId());
            contactCategorySubscriptionAdapter.setSubscriptionChangedListener(this);
            contactDetailsCategoriesList.setAdapter(contactCategorySubscriptionAdapter);

            // Only starts the background load; the alerts tab appears later, after this method has
            // returned.
            loadMyAlerts();
            // Without a device id subscriptions cannot be sent, so the list is hidden here, and
            // loadMyAlertsFinished hides it again for the same reason.
            if (StringUtils.isNullOrEmpty(organizationManager.getDeviceId()))
                contactDetailsCategoriesListContainer.setVisibility(View.GONE);
            else
                appThemeService.setTheme(contactDetailsCategoriesListContainer);

            appThemeService.setTheme(contactDetailsHeaderContainer);

            // The button color is parsed directly, so a theme without a valid button color string
            // makes Color.parseColor throw here.
            int tintColor = Color.parseColor(organizationManager.getAppTheme().getButtonColor());
            contactDetailsButtonPhone.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            contactDetailsButtonEmail.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            contactDetailsButtonWeb.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            contactDetailsButtonFacebook.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
            contactDetailsButtonTwitter.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);


        }
    }

    /**
     * Depth-first search of the contact tree: leaves are compared by node id, and any non-leaf is
     * searched through its children. The return only leaves the current level, so outer levels
     * keep scanning their remaining siblings. A null list at any level is skipped.
     */
    private void setContactById(List<ContactDataNode> contacts) {
        if (contacts != null) {
            for (ContactDataNode contactDataNode : contacts) {
                if (contactDataNode.isLeaf()) {
                    if (contactDataNode.getNodeId() == contactId) {
                        this.contact = contactDataNode;
                        return;
                    }

                } else {
                    setContactById(contactDataNode.getChildren());
                }

            }
        }
    }

    /**
     * TabHost.setup() is required before addTab when the TabHost is found with findViewById rather
     * than hosted by a TabActivity. Without coordinates no tab is added here and the tab bar is
     * not made visible here.
     */
    private void setupTabHost() {
        tabHost = (TabHost) contactDetailsContainer.findViewById(android.R.id.tabhost);
        tabHost.setup();

        tabs = (TabWidget) tabHost.findViewById(android.R.id.tabs);
        appThemeService.setBottomBarBackground(tabs);

        // Only the exact pair (0, 0) means no location; for example (0, 5.2) still gets a map tab.
        hasMap = !(contact.getLatitude() == 0 && contact.getLongitude() == 0);

        if (hasMap) {
            addMainTab();

            TabHost.TabSpec spec = tabHost.newTabSpec("MapTab");
            spec.setContent(R.id.contactDetailsMapTab);

            Drawable globeIcon = ContextCompat.getDrawable(mainActivity, R.drawable.bb_globe);

            String tintColorLightString = organizationManager.getAppTheme().getBottomBarTintColor();
            // As in addMainTab and the alerts tab, the tint is applied only when the theme
            // defines a bottom-bar tint.
            if (!StringUtils.isNullOrEmpty(tintColorLightString)) {
                int tintColorLight = Color.parseColor(tintColorLightString);
                globeIcon.setColorFilter(tintColorLight, PorterDuff.Mode.SRC_IN);
            }
            spec.setIndicator("", globeIcon);

            tabHost.addTab(spec);

            // The map tab's container must exist before setupMapView adds the MapView into it.
            setupMapView();

            TabUtils.setTabColors(tabHost, organizationManager.getAppTheme());

            tabs.setVisibility(View.VISIBLE);
        }

        // Each tab switch repaints all tab colors so the selected tab gets its theme color.
        tabHost.setOnTabChangedListener(new AnimatedTabHostListener(tabHost, new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                TabUtils.setTabColors(tabHost, organizationManager.getAppTheme());
            }
        }));
    }

    /**
     * Reached either from setupTabHost when there is a map or from loadMyAlertsFinished when there
     * is not, so it runs at most once per view setup.
     */
    private void addMainTab() {
        TabHost.TabSpec spec = tabHost.newTabSpec("MainTab");
        spec.setContent(R.id.contactDetailsMainTab);

        Drawable listIcon = ContextCompat.getDrawable(mainActivity, R.drawable.bb_list);
        String tintColorLightString = organizationManager.getAppTheme().getBottomBarTintColor();
        if (!StringUtils.isNullOrEmpty(tintColorLightString)) {
            int tintColor = Color.parseColor(tintColorLightString);
            listIcon.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }

        spec.setIndicator("", listIcon);
        tabHost.addTab(spec);
        TabUtils.setTabColors(tabHost, organizationManager.getAppTheme());
    }

    /**
     * The MapView is built in code and added to the map tab container. MapView.onCreate must come
     * before its other lifecycle calls, and onResume is called here as well as from the fragment's
     * own onResume.
     */
    private void setupMapView() {

        if (hasMap) {
            contactDetailsMapView = new MapView(mainActivity);

            contactDetailsMapTab.addView(contactDetailsMapView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

            contactDetailsMapView.onCreate(savedInstanceState);
            contactDetailsMapView.onResume();

            // Initializes the Maps SDK so factories such as CameraUpdateFactory, used in
            // onMapLoaded, can be used.
            MapsInitializer.initialize(mainActivity);

            googleMap = contactDetailsMapView.getExtendedMap();

            // If no map is returned, the loaded callback is never set, so onMapLoaded never runs
            // and no marker is placed.
            if (googleMap != null) {
                googleMap.getUiSettings().setMyLocationButtonEnabled(true);
                googleMap.setOnMapLoadedCallback(this);
            }
        }
    }

    /**
     * Sets up how links in the bio behave, then loads the bio HTML wrapped by the helper.
     */
    private void setupBioWebView() {
        WebViewHelper.setSiaDefaults(bioWebView);

        bioWebView.setWebViewClient(new WebViewClient() {
            // Older WebView callback that takes a URL string; both overloads always return true,
            // so the WebView itself never navigates away from the bio.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // A URL starting with "mailto:" goes to mail, and one containing "tel:" anywhere to
                // the dialer. Only http and https URLs are sent on to an external browser. Other
                // schemes are swallowed silently.
                if (MailTo.isMailTo(url)) {
                    MailTo mailTo = MailTo.parse(url);
                    Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                    startActivity(mailIntent);
                } else if (url.contains("tel:")) {
                    String phoneNumber = url.replace("tel:", "");
                    Utils.callNumber(mainActivity, phoneNumber);
                } else if (StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()) {
                    if (!StringUtils.isNullOrEmpty(url)) {
                        if (url.startsWith("http://") || url.startsWith("https://")) {
                            mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                    }
                }
                return true;
            }

            // Callback used on API 24 and later. It routes URLs exactly as the string overload
            // does, and does nothing when the request is null.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if(request!=null){
                    String url = request.getUrl().toString();

                    if (MailTo.isMailTo(url)) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                        startActivity(mailIntent);
                    } else if (url.contains("tel:")) {
                        String phoneNumber = url.replace("tel:", "");
                        Utils.callNumber(mainActivity, phoneNumber);
                    } else if (StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()) {
                        if (!StringUtils.isNullOrEmpty(url)) {
                            if (url.startsWith("http://") || url.startsWith("https://")) {
                                mainActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                            }
                        }
                    }
                }
                return true;
            }
        });

        // A null bio would make the replace call throw a NullPointerException. Only the exact text
        // target="_blank" with double quotes is removed; other spellings stay in the HTML.
        final String html = contact.getBioHtml();
        String cleanUp = html.replace("target=\"_blank\"", "");

        WebViewHelper.loadSiaContentWithWrapper(mainActivity, bioWebView, cleanUp);
    }

    /**
     * Fills the header text and photo, then shows each action button only when its value is
     * present.
     */
    private void setupContactView() {
        // A blank name with an organization shows the organization as the name and hides the
        // organization line so it does not appear twice. Example: name " " and organization "Front
        // Office" puts "Front Office" in both the header and the toolbar.
        if (StringUtils.isNullOrWhiteSpace(contact.getName()) && !StringUtils.isNullOrWhiteSpace(contact.getOrganizationName())) {
            contactDetailsName.setText(contact.getOrganizationName());
            setToolBarTitle(contact.getOrganizationName());
            contactDetailsOrganizationName.setVisibility(View.GONE);
        } else {
            setToolBarTitle(contact.getName());
            contactDetailsName.setText(contact.getName());
        }

        contactDetailsTitle.setText(contact.getTitle());
        if (StringUtils.isNullOrWhiteSpace(contact.getOrganizationName())) {
            contactDetailsOrganizationName.setVisibility(View.GONE);
        } else {
            contactDetailsOrganizationName.setText(contact.getOrganizationName());
        }
        SiaGlide.load(mainActivity, contactDetailsImage, UrlUtils.getFileResourceUrl(contact.getImage()));
        contactDetailsExtension.setText(contact.getPhoneExtension());


        String phone = contact.getPhoneNumber();
        String web = contact.getWebpage();
        String email = contact.getEmailAddress();
        String facebook = contact.getFacebook();
        String twitter = contact.getTwitter();

        // The phone button also stays hidden when the device cannot place calls, even if a number
        // exists.
        if (StringUtils.isNullOrEmpty(phone) || !Utils.canMakePhoneCall(mainActivity))
            contactDetailsButtonPhone.setVisibility(View.GONE);
        else
            contactDetailsButtonPhone.setVisibility(View.VISIBLE);

        if (StringUtils.isNullOrEmpty(email))
            contactDetailsButtonEmail.setVisibility(View.GONE);
        else
            contactDetailsButtonEmail.setVisibility(View.VISIBLE);

        if (StringUtils.isNullOrEmpty(web))
            contactDetailsButtonWeb.setVisibility(View.GONE);
        else
            contactDetailsButtonWeb.setVisibility(View.VISIBLE);

        if (StringUtils.isNullOrEmpty(facebook))
            contactDetailsButtonFacebook.setVisibility(View.GONE);
        else
            contactDetailsButtonFacebook.setVisibility(View.VISIBLE);

        if (StringUtils.isNullOrEmpty(twitter))
            contactDetailsButtonTwitter.setVisibility(View.GONE);
        else
            contactDetailsButtonTwitter.setVisibility(View.VISIBLE);
    }

    /**
     * The button is visible only for a non-empty number on a device that can call, so this
     * normally receives a usable value.
     */
    @Click(R.id.contactDetailsButtonPhone)
    protected void contactDetailsButtonPhoneClick() {
        Utils.callNumber(mainActivity, contact.getPhoneNumber());
    }

    @Click(R.id.contactDetailsButtonEmail)
    protected void contactDetailsButtonEmailClick() {
        Utils.sendMail(this.mainActivity, contact.getEmailAddress());
    }

    /**
     * The web, Facebook and Twitter buttons open their stored value inside the app's web fragment,
     * titled with a localized label.
     */
    @Click(R.id.contactDetailsButtonWeb)
    protected void contactDetailsButtonWebClick() {
        String title = getString(R.string.Website);
        WebFragment.openUrl(this.mainActivity, title, contact.getWebpage());
    }

    @Click(R.id.contactDetailsButtonFacebook)
    protected void setContactDetailsButtonFacebookClick() {
        String title = getString(R.string.Facebook);
        WebFragment.openUrl(this.mainActivity, title, contact.getFacebook());
    }

    @Click(R.id.contactDetailsButtonTwitter)
    protected void setContactDetailsButtonTwitterClick() {
        String title = getString(R.string.Twitter);
        WebFragment.openUrl(this.mainActivity, title, contact.getTwitter());
    }

    /**
     * READ_CONTACTS is needed by the duplicate check in isContactExists. Without it the permission
     * is requested and the flow continues in onRequestPermissionsResult; with it the contact is
     * saved right away.
     */
    @OptionsItem(R.id.actionSaveContact)
    protected void actionSaveContactSelected() {
        if(ContextCompat.checkSelfPermission(mainActivity, Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
            this.requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, CONTACT_READ_PERMISSION_REQUEST_CODE);
            return;
        }
        startCreateContact(mainActivity, contact);
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        return true;
    }

    /**
     * Adapter callback for a toggled category; it only hands off to the background subscribe call.
     */
    @Override
    public void subscriptionChanged(int categoryId, boolean subscribed) {
        subscribe(categoryId, subscribed);
    }

    /**
     * Runs on a background thread. A RestException shows its message and any other exception is
     * printed; in both cases result stays null, so subscribeDone shows nothing. The progress
     * indicator is hidden in finally whatever happens.
     */
    @Background
    protected void subscribe(int categoryId, boolean subscribed) {
        ApiOperationResult result = null;
        Subscription subscription = new Subscription();
        subscription.setCategoryId(categoryId);
        subscription.setDeviceId(organizationManager.getDeviceId());
        subscription.setSubscribe(subscribed);

        try {
            ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
            result = restService.instance().subscribe(organizationManager.getCurrentOrgId(), subscription);

        } catch (RestException e) {
            Utils.showMessage(mainActivity, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
        }

        // Called after finally, so the UI-thread step runs for both successful and failed
        // requests.
        subscribeDone(result, categoryId, subscribed);
    }

    /**
     * Hides the progress indicator again, then either shows the server's failure message or posts
     * ContactSubscriptionChangedEvent so other subscribers can update. A null result produces
     * neither.
     */
    @UiThread
    protected void subscribeDone(ApiOperationResult result, int categoryId, boolean subscribed) {
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);

        if (result != null) {
            if (!result.isSuccess()) {
                Utils.showMessage(mainActivity, result.getMessage());
            } else {
                EventBus.getDefault().post(new ContactSubscriptionChangedEvent(categoryId, subscribed));
            }
        }
    }

    /**
     * Runs once the map has rendered. It places one marker at the contact's coordinates with the
     * node id as its snippet, centers the camera there at zoom 14 with no tilt or bearing, and
     * opens the info window.
     */
    @Override
    public void onMapLoaded() {

        if (hasMap) {
            MarkerOptions markerOptions = new MarkerOptions();
            markerOptions.position(new LatLng(contact.getLatitude(), contact.getLongitude()));
            markerOptions.title(contact.getName());
            markerOptions.data(contact);
            markerOptions.snippet(String.valueOf(contact.getNodeId()));

            Marker marker = googleMap.addMarker(markerOptions);

            // Returning null from getInfoWindow keeps the default window frame and fills it with
            // the view from getInfoContents.
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    MapInfoWindow mapInfoWindow = MapInfoWindow_.build(mainActivity);

                    mapInfoWindow.bind(contact, marker);
                    return mapInfoWindow;
                }
            });

            GoogleMap finalMap = googleMap;

            CameraPosition cameraPosition =
                    new CameraPosition(new LatLng(contact.getLatitude(), contact.getLongitude()), 14, 0, 0);

            CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPosition);
            finalMap.moveCamera(cameraUpdate);

            marker.showInfoWindow();
        }
    }

    /**
     * Registers for EventBus events on every resume. It must be balanced by the unregister in
     * onPause, because greenrobot EventBus throws when a subscriber registers twice.
     */
    @Override
    public void onResume() {
        super.onResume();

        EventBus.getDefault().register(this);

        EventBus.getDefault().post(new FadeOutMainBackgroundOpacityEvent());

        if (contactDetailsMapView != null && hasMap)
            contactDetailsMapView.onResume();
    }

    /**
     * Unregisters so onContactsChangedEvent is only delivered while the fragment is resumed.
     */
    @Override
    public void onPause() {
        super.onPause();

        EventBus.getDefault().unregister(this);

        if (contactDetailsMapView != null && hasMap)
            contactDetailsMapView.onPause();
    }

    /**
     * Posts the fade-in event as the counterpart to the fade-out posted in onResume.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (contactDetailsMapView != null && hasMap)
            contactDetailsMapView.onDestroy();

        EventBus.getDefault().post(new FadeInMainBackgroundOpacityEvent());
    }

    /**
     * The menu must be inflated before the theme service can tint its icons.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.contact_details, menu);
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Saving the MapView state here lets it come back through the bundle kept in onCreate.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (contactDetailsMapView != null && hasMap)
            contactDetailsMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        if (contactDetailsMapView != null && hasMap)
            contactDetailsMapView.onLowMemory();
    }

    /**
     * Only one permission is requested, so only the first result is checked; if the user denies
     * it, nothing happens.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case CONTACT_READ_PERMISSION_REQUEST_CODE: {
                if(grantResults.length>0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                    startCreateContact(mainActivity, contact);

                break;
            }
        }
    }

    /**
     * Looks up the shown contact by node id in the new contact tree. If it changed according to
     * equals, a new fragment with the same title and the updated contact is opened instead of
     * rebinding this one. A contact that is no longer in the tree is ignored.
     */
    @Subscribe
    public void onContactsChangedEvent(ContactsChangedEvent event) {
        if (contact != null) {
            ContactDataNode updatedContact = (ContactDataNode) DataNodeUtils.getDataNodeById(event.getContacts(), contact.getNodeId());
            if (updatedContact != null) {
                if (!contact.equals(updatedContact)) {
                    ContactDetailsFragment fragment = ContactDetailsFragment_.builder().title(this.title).build();
                    fragment.setContact(updatedContact);
                    EventBus.getDefault().post(new OpenFragmentEvent(fragment));
                }
            }
        }
    }

    /**
     * Resolves the photo URL, then saves the contact. A null or empty image URL saves with no
     * photo. Otherwise Glide loads a 100 by 100 bitmap, and both success and failure lead to
     * createContact, so the contact is saved with or without a picture.
     */
    private void startCreateContact(final Context context, final ContactDataNode contact){
        String imageUrl = contact.getImage();
        if (imageUrl == null) {
            imageUrl = "";
        }
        else {
            imageUrl = UrlUtils.getFileResourceUrl(imageUrl);
        }

        if (StringUtils.isNullOrEmpty(imageUrl))
            createContact(context, contact, null);
        else {
            Glide.with(context.getApplicationContext())
                    .load(imageUrl)
                    .asBitmap()
                    .into(new SimpleTarget<Bitmap>(100, 100) {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            createContact(context, contact, resource);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            super.onLoadFailed(e, errorDrawable);
                            createContact(context, contact, null);
                        }
                    });
        }
    }

    /**
     * Only rows from the phone data table are read, so only contacts with a phone number can
     * match. A null name counts as existing, which makes createContact show the already-exists
     * message and skip the insert.
     */
    @SuppressWarnings("SameParameterValue")
    private boolean isContactExists(Context context, String name) {
        if(name == null) return true;

        Uri lookupUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
        String[] projection = new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER };

        Cursor cur = context.getContentResolver().query(lookupUri, projection, null, null, null);
        try {
            if (cur != null && cur.getCount() != 0) {
                int nameIndx = cur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                // The cursor has at least one row here, so moving to the first row before the
                // do-while loop is valid.
                cur.moveToFirst();

                do {
                    String foundName = cur.getString(nameIndx);
                    // The comparison trims and upper-cases both sides, so "Front Office " matches
                    // "FRONT OFFICE".
                    if (foundName != null && name.trim().toUpperCase().equals(foundName.trim().toUpperCase())) {
                        return true;
                    }
                } while (cur.moveToNext());
            }
        } finally {
            // Closes the cursor even when a match returns early from the loop.
            if (cur != null)
                cur.close();
        }
        return false;
    }

    /**
     * Builds one batch of inserts: a raw contact, then data rows for the name, an optional photo,
     * the website, a work phone and a work email. Each data row refers back to the raw contact's
     * insert by its index in the batch.
     */
    private void createContact(Context context, ContactDataNode contact, Bitmap bmp) {

        if (isContactExists(context, contact.getName())) {
            Toast.makeText(context, R.string.Contact_already_exists, Toast.LENGTH_SHORT).show();
            return;
        }

        ArrayList<ContentProviderOperation> op_list = new ArrayList<>();
        // The list is empty at this point, so this is 0, the index the raw-contact insert is about
        // to take, which the back references below point to.
        int rawContactID = op_list.size();


        // Null account type and name create the raw contact without an account.
        op_list.add( ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        op_list.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, contact.getName())
                .build());


        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        if (bmp != null) {
            // PNG is lossless, so the quality value of 75 does not change the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 75, stream);

            op_list.add(ContentProviderOperation.
                    newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, rawContactID)
                    .withValue(ContactsContract.Data.IS_SUPER_PRIMARY, 1)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Photo.PHOTO, stream.toByteArray())
                    .build());

            try {
                stream.flush();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // The website, phone and email rows are always added, even when the contact's value for
        // them is null or empty.
        op_list.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Website.URL, contact.getWebpage())
                .build());

        op_list.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contact.getPhoneNumber())
                .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_WORK)
                .build());
        op_list.add(ContentProviderOperation.
                newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawContactID)
                .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, contact.getEmailAddress())
                .withValue(ContactsContract.CommonDataKinds.Email.TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)
                .build());

        // The exception message is shown as a toast when the batch fails, and the stack trace is
        // printed as well.
        try {
            context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, op_list);
            Toast.makeText(context, R.string.Contact_Saved, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }

    }


}
