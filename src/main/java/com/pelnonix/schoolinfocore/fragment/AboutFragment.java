/*
 * Shows an about page built from the organization's app settings. After the views are injected, it
 * loads the About HTML into a web view, themes the container and bottom bar, and shows one button
 * for each social link, phone number and email that is present. Links tapped inside the page go
 * through a custom web view client, which routes them to the mail composer, the dialer or an
 * external browser. Button clicks and the share menu action read the About object stored during
 * view setup. They use the Activity field, which onAttach sets before the views exist.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.v2.About;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;
import com.pelnonix.schoolinfocore.view.WebViewHelper;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_about)
public class AboutFragment extends ContentFragmentBase {
    @ViewById(R.id.aboutWebView)
    protected WebView aboutWebView;

    @ViewById(R.id.aboutFragmentContainer)
    protected SiaShadowLayout aboutFragmentContainer;

    @ViewById(R.id.aboutBottomBar)
    protected LinearLayout aboutBottomBar;

    @ViewById(R.id.aboutButtonFacebook)
    protected ImageButton aboutButtonFacebook;

    @ViewById(R.id.aboutButtonTwitter)
    protected ImageButton aboutButtonTwitter;

    @ViewById(R.id.aboutButtonPhone)
    protected ImageButton aboutButtonPhone;

    @ViewById(R.id.aboutButtonEmail)
    protected ImageButton aboutButtonEmail;

    /**
     * AndroidAnnotations fills this field, and onCreateOptionsMenu assigns it again after the menu
     * is inflated.
     */
    @OptionsMenuItem
    protected MenuItem actionShareEmail;

    @Bean
    protected RestService restService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected NetworkCheckerService networkCheckerService;

    /**
     * Set in onAttach by casting the attaching context to Activity; the cast throws
     * ClassCastException if that context is not an Activity.
     */
    private Activity activity;
    /**
     * Stays null when no app settings exist; the click handlers then read it, so they rely on the
     * buttons being hidden or settings loaded. The share action does nothing while it is null.
     */
    private About aboutInfo;

    @AfterViews
    protected void afterViewsAboutFragment() {
        // Sets the first phone visibility from the device's calling ability. When settings exist,
        // the phone number check below sets the visibility again and replaces this result.
        if (!Utils.canMakePhoneCall(activity)) {
            aboutButtonPhone.setVisibility(View.GONE);
        } else {
            aboutButtonPhone.setVisibility(View.VISIBLE);
        }
        AppSettings appSettings = organizationManager.getAppSettings();
        // Without settings nothing below runs: the web view stays empty and the Facebook, Twitter
        // and email buttons keep their layout visibility.
        if (appSettings != null) {
            aboutInfo = appSettings.getAboutInfo();

            // Returning true from either callback stops the web view from loading the URL itself;
            // returning false lets it load in place.
            aboutWebView.setWebViewClient(new WebViewClient() {
                // String-based callback, for platform versions that do not call the request-based
                // overload.
                @SuppressWarnings("deprecation")
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {

                    // A URL starting with mailto: is routed to the mail composer instead of the
                    // page.
                    if (MailTo.isMailTo(url)) {
                        MailTo mailTo = MailTo.parse(url);
                        Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo
                                .getCc());
                        startActivity(mailIntent);
                    } else if (url.contains("tel:")) {
                        // Removes every "tel:" occurrence, so tel:5551234 becomes 5551234 before
                        // it is passed to the dialer helper.
                        String phoneNumber = url.replace("tel:", "");
                        Utils.callNumber(mainActivity, phoneNumber);
                    } else {
                        // With no network, the checker shows a toast and the method still returns
                        // true, so nothing loads.
                        if (networkCheckerService.checkNetworkAndShowToast()) {
                            // Only http or https URLs accepted by isValidURL open in an external
                            // app through ACTION_VIEW. An accepted URL with another scheme returns
                            // false and loads inside the web view. A rejected URL is consumed by
                            // returning true.
                            if (StringUtils.isValidURL(url)) {
                                if (!StringUtils.isNullOrEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    view.getContext().startActivity(intent);
                                } else {
                                    return false;
                                }
                            }
                        }
                    }
                    return true;
                }

                // Request-based overload for API 24 and later; it applies the same routing as the
                // string version to the request's URL string.
                @TargetApi(Build.VERSION_CODES.N)
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest url) {
                    if (url != null) {
                        String stringUrl = url.getUrl().toString();

                        if (MailTo.isMailTo(stringUrl)) {
                            MailTo mailTo = MailTo.parse(stringUrl);
                            Intent mailIntent = Utils.getEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo
                                    .getCc());
                            startActivity(mailIntent);
                        } else if (stringUrl.contains("tel:")) {
                            String phoneNumber = stringUrl.replace("tel:", "");
                            Utils.callNumber(mainActivity, phoneNumber);
                        } else {
                            if (networkCheckerService.checkNetworkAndShowToast()) {
                                if (StringUtils.isValidURL(stringUrl)) {
                                    if (!StringUtils.isNullOrEmpty(stringUrl) && (stringUrl.startsWith("http://") || stringUrl
                                            .startsWith("https://"))) {
                                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(stringUrl));
                                        view.getContext().startActivity(intent);
                                    } else {
                                        return false;
                                    }
                                }
                            }
                        }
                        return true;
                    }
                    // A null request is consumed and nothing loads.
                    return true;
                }
            });

            // The defaults are set before loadSiaContent so that they apply to the first load of
            // the About HTML.
            WebViewHelper.setSiaDefaults(aboutWebView);
            WebViewHelper.loadSiaContent(aboutWebView, aboutInfo.getAboutHtml());

            AppTheme appTheme = organizationManager.getAppTheme();
            appThemeService.setTheme(aboutFragmentContainer);
            // Color.parseColor throws IllegalArgumentException when the theme string is not a
            // colour it recognizes; for example, #336699 parses.
            aboutBottomBar.setBackgroundColor(Color.parseColor(appTheme.getBottomBarColor()));

            // The tint is applied through SRC_IN colour filters, so each visible icon is drawn in
            // this single colour whatever its drawable's own colours are.
            int bottomNavigationBarTextColor = Color.parseColor(organizationManager.getAppTheme().getBottomBarTintColor());

            // Each of the four buttons is shown and tinted only when its About field is non-empty;
            // otherwise it is set to GONE and takes no space in the bar.
            if (!StringUtils.isNullOrEmpty(aboutInfo.getFacebookUrl())) {
                aboutButtonFacebook.setVisibility(View.VISIBLE);
                aboutButtonFacebook.setColorFilter(bottomNavigationBarTextColor, PorterDuff.Mode.SRC_IN);
            } else {
                aboutButtonFacebook.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(aboutInfo.getTwitterUrl())) {
                aboutButtonTwitter.setVisibility(View.VISIBLE);
                aboutButtonTwitter.setColorFilter(bottomNavigationBarTextColor, PorterDuff.Mode.SRC_IN);
            } else {
                aboutButtonTwitter.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(aboutInfo.getPhoneNumber())) {
                aboutButtonPhone.setVisibility(View.VISIBLE);
                aboutButtonPhone.setColorFilter(bottomNavigationBarTextColor, PorterDuff.Mode.SRC_IN);
            } else {
                aboutButtonPhone.setVisibility(View.GONE);
            }

            if (!StringUtils.isNullOrEmpty(aboutInfo.getInfoEmail())) {
                aboutButtonEmail.setVisibility(View.VISIBLE);
                aboutButtonEmail.setColorFilter(bottomNavigationBarTextColor, PorterDuff.Mode.SRC_IN);
            } else {
                aboutButtonEmail.setVisibility(View.GONE);
            }
        }
    }

    @Click(R.id.aboutButtonPhone)
    protected void aboutButtonPhoneClick() {
        Utils.callNumber(activity, aboutInfo.getPhoneNumber());
    }

    @Click(R.id.aboutButtonEmail)
    protected void aboutButtonEmailClick() {
        Utils.sendMail(activity, aboutInfo.getInfoEmail());
    }

    @Click(R.id.aboutButtonFacebook)
    protected void aboutButtonFacebookClick() {
        Utils.openUrlInBrowser(activity, aboutInfo.getFacebookUrl());
    }

    @Click(R.id.aboutButtonTwitter)
    protected void aboutButtonTwitterClick() {
        Utils.openUrlInBrowser(activity, aboutInfo.getTwitterUrl());
    }

    @OptionsItem
    protected void actionShareEmailSelected() {
        if (aboutInfo == null) {
            return;
        }
        // Passes null for the address argument, so only the share subject and body from About are
        // handed to the mail helper.
        Utils.sendMail(activity, null, aboutInfo.getShareSubject(), aboutInfo.getShareBody());
    }

    @Override
    protected boolean hasOptionsMenuInternal() {
        // Tells ContentFragmentBase that this fragment supplies an options menu.
        return true;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity)context;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.about_the_developer, menu);
        // Looked up again in the freshly inflated menu, so the field refers to this menu's item.
        actionShareEmail = menu.findItem(R.id.actionShareEmail);
        // Icons are themed after inflation because the menu has no items before that.
        appThemeService.setToolbarMenuIcons(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
