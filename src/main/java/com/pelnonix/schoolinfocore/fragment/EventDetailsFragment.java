/*
 * Shows one event: its name, its date interval, an optional location with a map button, and an
 * HTML description in a WebView whose link clicks are handled by the app. setEvent must be called
 * before the views are created, because the content is filled in once, in the after-views hook.
 * Link taps are turned into an email intent, a phone call or an in-app web page, and the WebView
 * never navigates by itself. The fragment posts an EventBus event to fade out the main background
 * on resume and another to fade it back in on destroy. It also adds a share action to the options
 * menu.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.MailTo;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.infrastructure.ShareDialogFactory;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WebViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_event_details)
public class EventDetailsFragment extends ContentFragmentBase {

    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ShareDialogFactory shareDialogFactory;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @ViewById
    protected SiaShadowLayout eventDetailsHeaderContainer;
    @ViewById
    protected TextView eventDetailsName;
    @ViewById
    protected TextView eventDetailsDate;
    @ViewById
    protected TextView eventDetailsLocation;
    @ViewById
    protected LinearLayout eventDetailsLocationContainer;
    @ViewById
    protected ImageButton eventDetailsMapButton;
    @ViewById
    protected WebView eventDetailsBody;

    /**
     * Read by the view setup, the map click and the share action.
     */
    private EventDataNode event;

    /**
     * Nothing refreshes the views afterwards, so calling this after the view setup has no visible
     * effect.
     */
    public void setEvent(EventDataNode event) {
        this.event = event;
    }

    @AfterViews
    protected void afterViewsEventDetailsFragment() {
        appThemeService.setTheme(eventDetailsHeaderContainer);
        setupEventDetailsView();
    }

    private void setupEventDetailsView() {
        // With no event, every view keeps its layout default.
        if(event != null) {
            setToolBarTitle(event.getName());

            eventDetailsName.setText(event.getName());
            eventDetailsDate.setText(event.getIntervalStr());

            if (!StringUtils.isNullOrEmpty(event.getLocation())) {
                eventDetailsLocationContainer.setVisibility(View.VISIBLE);
                // Example: a location of "Gym" is shown as "@Gym".
                eventDetailsLocation.setText(String.format("@%s", event.getLocation()));

                // Both coordinates must be non-null and non-zero. A latitude of exactly 0 with a
                // longitude of 12 hides the button.
                if((event.getLocationLat() != null && event.getLocationLat() != 0 )
                        && (event.getLocationLon() != null && event.getLocationLon() != 0 )) {
                    eventDetailsMapButton.setVisibility(View.VISIBLE);
                }else {
                    eventDetailsMapButton.setVisibility(View.GONE);
                }

            } else {
                eventDetailsLocationContainer.setVisibility(View.GONE);
            }
            // Defaults are applied before the client is set and before content loads.
            WebViewHelper.setSiaDefaults(eventDetailsBody);
            eventDetailsBody.setWebViewClient(new WebViewClient(){
                // The string overload serves older API levels and the request overload serves API
                // N and above; both dispatch the same way.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    if(url != null) {
                        // Only URLs that start with the "mailto:" scheme are treated as email
                        // links.
                        if(MailTo.isMailTo(url)) {
                            MailTo mailTo = MailTo.parse(url);
                            // The parsed to, subject, body and cc fields are passed on to build
                            // the email intent.
                            Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                            startActivity(mailIntent);
                        }else if(url.contains("tel:")) {
                            String phoneNumber = url.replace("tel:", "");
                            Utils.callNumber(mainActivity, phoneNumber);
                        }else if(StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()){
                            WebFragment wf = WebFragment_.builder().build();
                            wf.setTitle(getString(R.string.Event));
                            wf.setUrl(url);
                            mainActivity.openFragment(wf, true, "Event_Details_Link");
                        }
                    }
                    // Returning true stops the WebView from loading the URL itself, so any link
                    // that matches no branch does nothing.
                    return true;
                }

                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    if(request != null) {
                        String url = request.getUrl().toString();
                        if(url != null) {
                            if(MailTo.isMailTo(url)) {
                                MailTo mailTo = MailTo.parse(url);
                                Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                                startActivity(mailIntent);
                            }else if(url.contains("tel:")) {
                                String phoneNumber = url.replace("tel:", "");
                                Utils.callNumber(mainActivity, phoneNumber);
                            }else if(StringUtils.isValidURL(url) && networkCheckerService.checkNetworkAndShowToast()) {

                                WebFragment wf = WebFragment_.builder().build();
                                wf.setTitle(getString(R.string.Event));
                                wf.setUrl(url);
                                mainActivity.openFragment(wf, true, "Event_Details_Link");
                            }

                        }
                    }
                    return true;
                }
            });

            // The description is loaded after the client is installed, so links inside it are
            // intercepted.
            WebViewHelper.loadSiaContentWithWrapper(mainActivity, eventDetailsBody, event.getDescriptionHtml());
        }
    }



    @Click(R.id.eventDetailsMapButton)
    protected void mapButtonClick() {
        // Builds a single location from the event's fields. The button is only visible when both
        // coordinates are set.
        LocationDataNode location = new LocationDataNode();
        location.setName(event.getLocation());
        location.setLatitude(event.getLocationLat());
        location.setLongitude(event.getLocationLon());

        MapFragment mapFragment = MapFragment_.builder().build();
        mapFragment.setMapMode(MapFragment.MapMode.SINGLE_LOCATION);
        mapFragment.setPrimaryLocation(location);
        mainActivity.openFragment(mapFragment, true, "Event_Location_Map");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onDestroy. onResume can run several times per instance, while onDestroy runs
        // once.
        EventBus.getDefault().post(new FadeOutMainBackgroundOpacityEvent());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FadeInMainBackgroundOpacityEvent());
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        // Returning true enables the options menu, which is inflated below.
        return true;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.event_details, menu);
        // Icons are themed after inflation, because the menu items must exist first.
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * The method name ties it to the menu item id actionShareEvent. It shares the current event.
     */
    @OptionsItem
    protected void actionShareEventSelected() {
        shareDialogFactory.showShareDialogFor(event);
    }
}
