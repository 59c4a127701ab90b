/*
 * A banner view that fetches a random sponsor for the current organization and shows its image
 * scaled to the screen width. afterViews sizes the image, sets the click behaviour and starts
 * loadRandomSponsor on a background thread. loadRandomSponsorDone then picks the tablet or phone
 * banner URL and loads the image with Glide. calculateBackgroundColor finds a dominant colour off
 * the main thread before onBackgroundColorCalculated shows the image. The view is hidden when
 * there is no network, no sponsor, no banner URL for the device type, or setHidden(true) was
 * called.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.signature.StringSignature;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment_;
import com.pelnonix.schoolinfocore.fragment.WebFragment;
import com.pelnonix.schoolinfocore.model.dto.Sponsor;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.Arrays;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.random_sponsor_banner)
public class RandomSponsorBannerView extends LinearLayout {

    @ViewById
    protected LinearLayout randomSponsorBannerContainer;
    @ViewById
    protected ImageView randomSponsorBannerImage;


    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected RestService restService;
    @Bean
    protected NetworkCheckerService networkCheckerService;

    private final Context context;
    /**
     * Set through setHidden; while true, show does nothing and loadRandomSponsorDone hides the
     * view.
     */
    private boolean hidden;
    /**
     * Written by the background load and read on the main thread and in the click handler; stays
     * null if the first request fails.
     */
    private Sponsor sponsor;

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public RandomSponsorBannerView(Context context) {
        super(context);
        this.context = context;
    }

    public RandomSponsorBannerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @AfterViews
    protected void afterViews() {
        // Edit mode is excluded so the layout preview renders without a network check.
        if (!isInEditMode() && !networkCheckerService.hasNetwork()) {
            hide();
            return;
        }

        // Reference banner size is 768x120 on tablets and 640x160 otherwise; the height is scaled
        // by the same ratio as the width.
        float originWidth = Utils.isTablet(context) ? 768 : 640;
        float originHeight = Utils.isTablet(context) ? 120 : 160;

        float screenWidth = DisplayUtils.getScreenWidth();

        float ratio = screenWidth / originWidth;

        // Example: on a 1080 px wide phone the ratio is 1080 / 640 = 1.6875, so the height is
        // ceil(1.6875 * 160) = 270 px.
        randomSponsorBannerImage.getLayoutParams().height = (int) Math.ceil(ratio * originHeight);

        randomSponsorBannerContainer.setBackgroundColor(organizationManager.getCurrentColor());
        randomSponsorBannerImage.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Precondition: the view's context must be a MainActivity, otherwise this cast
                // throws.
                MainActivity mainActivity = (MainActivity) getContext();
                if (mainActivity != null) {
                    // Supply-list banners open the supply lists screen inside the app, and this
                    // branch does not call trackClick.
                    if (sponsor.isSupplyListBanner()) {
                        SupplyListsFragment fragment = SupplyListsFragment_
                                .builder()
                                .title(mainActivity.getString(R.string.Supply_Lists))
                                .build();

                        mainActivity.openFragment(fragment);



                    } else {
                        // Either the sponsor's own flag or the app-wide setting sends the link to
                        // an external app. Otherwise the link opens in WebFragment inside the app.
                        if (sponsor.isOpenInBrowser() || organizationManager.getAppSettings().isOpenAllLinksInBrowser()) {
                            // Failures from parsing or starting the intent, such as no app able to
                            // handle the URL, are swallowed so the click does not crash.
                            try {
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(sponsor.getUrl()));
                                mainActivity.startActivity(browserIntent);
                            } catch (Exception ignored) {
                            }
                        } else {
                            WebFragment.openUrl(mainActivity, sponsor.getName(), sponsor.getUrl());
                        }

                        trackClick();

                    }

                }
            }
        });
        loadRandomSponsor();
    }

    @Background
    protected void trackClick() {
        try {
            // Reports the hit for the current organization; any failure is printed or dropped and
            // never reaches the UI.
            restService.instance().sponsorHit(organizationManager.getCurrentOrgId(), sponsor.getId());
        } catch (RestException e) {
            e.printStackTrace();
        } catch (Exception ignored) {
        }
    }

    public Sponsor getSponsor() {
        return sponsor;
    }

    @Background
    protected void loadRandomSponsor() {
        try {
            try {
                // If the request throws, sponsor keeps its previous value (null on the first
                // load), and loadRandomSponsorDone still runs to decide visibility.
                sponsor = restService.instance().getRandomSponsor(organizationManager.getCurrentOrgId());
            } catch (RestException e) {
                e.printStackTrace();
            } catch (Exception ignored) {
            }
            loadRandomSponsorDone();
        } catch (Exception e) {
            // Reached only if scheduling the UI step throws; the banner is then hidden.
            Log.e(getClass().toString(), Arrays.toString(e.getStackTrace()));
            hide();
        }
    }

    @UiThread
    public void hide() {
        setVisibility(GONE);
    }

    @UiThread
    public void show() {
        if (!hidden) {
            setVisibility(VISIBLE);
        }
    }

    @UiThread
    protected void loadRandomSponsorDone() {
        if (hidden) {
            hide();
            return;
        }

        // Tablets use the tablet banner URL and other devices the regular one. If the URL for the
        // current device type is missing, the banner is hidden even when the other URL exists.
        boolean tabletUI = Utils.isTablet(getContext());

        if (sponsor == null
                || (tabletUI && StringUtils.isNullOrEmpty(sponsor.getBannerTabletUrl()))
                || (!tabletUI && StringUtils.isNullOrEmpty(sponsor.getBannerUrl()))) {
            hide();
            return;
        }
        String bannerUrl = "";
        if (tabletUI) {
            bannerUrl = UrlUtils.getFileResourceUrl(sponsor.getBannerTabletUrl());
        } else {
            bannerUrl = UrlUtils.getFileResourceUrl(sponsor.getBannerUrl());
        }
        // Adds the screen width as a query parameter unless one is already present; on a 1080 px
        // screen it appends ?width=1080.
        if (!bannerUrl.contains("?width=")) {
            bannerUrl += "?width=" + DisplayUtils.getScreenWidth();
        }

        // Glide's signature is the full URL with the width included, so each URL and width gets
        // its own cache entry.
        Glide
                .with(context)
                .load(bannerUrl)
                .asBitmap()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .signature(new StringSignature(bannerUrl))
                .priority(Priority.HIGH)
                .into(new SimpleTarget<Bitmap>() {

                    @Override
                    public void onResourceReady(final Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The colour scan is handed to a background thread, and the bitmap is
                        // shown only after it finishes.
                        calculateBackgroundColor(bitmap);
                    }

                });

    }

    @Background
    protected void calculateBackgroundColor(final Bitmap bitmap) {
        // The theme background colour is passed to getDominantColor as the default. parseColor
        // throws IllegalArgumentException on a string it cannot parse.
        int defaultColor = Color.parseColor(organizationManager.getAppTheme().getAppBackgroundColor());
        int backgroundColor = DisplayUtils.getDominantColor(bitmap, defaultColor);
        onBackgroundColorCalculated(bitmap, backgroundColor);
    }

    @UiThread
    protected void onBackgroundColorCalculated(Bitmap bitmap, int backgroundColor) {
        randomSponsorBannerImage.setBackgroundColor(backgroundColor);
        randomSponsorBannerImage.setImageBitmap(bitmap);
        // show still checks hidden, so a banner hidden while loading stays hidden.
        show();
    }


}
