/*
 * Builds and drives the home screen: depending on the organization's theme it shows either a paged
 * or vertical grid menu or a paged news list. Above that it shows a slider header fed either by
 * announcements from the reach service or by stored newsfeed slides, and below it an A/B day
 * banner and either a sponsor banner or a configurable bottom bar of buttons. Startup runs in
 * order: bean injection triggers a role check, badge reset and first news load, then view binding
 * picks the layout, opens any deep-linked news target and either builds the header and bottom bar
 * or first downloads app settings. Background work hands its results to UI-thread methods through
 * the shared slides, headerHeight and nextPage fields. EventBus events refresh the slides, news,
 * A/B days and role dialog, and are received only between onResume and onPause.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.OrganizationSelectorActivity_;
import com.pelnonix.schoolinfocore.adapter.MenuPagerAdapter;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter;
import com.pelnonix.schoolinfocore.adapter.VerticalGridMenuAdapter;
import com.pelnonix.schoolinfocore.animation.AnimationHelper;
import com.pelnonix.schoolinfocore.animation.ZoomOutPageTransformer;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.NewsfeedSlidesChangedEvent;
import com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent;
import com.pelnonix.schoolinfocore.event.content.AbDaysChangedEvent;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.gesture.SwipeGestureListener;
import com.pelnonix.schoolinfocore.model.dto.Subscription;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.v2.BottomBarItem;
import com.pelnonix.schoolinfocore.model.dto.v2.ConnectedOrganizationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.model.local.Slide;
import com.pelnonix.schoolinfocore.service.AppReloadService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NetworkUnreachableException;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.ReachService;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.SiaGlide;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.HelpOverlayDialog;
import com.pelnonix.schoolinfocore.view.LoadMoreListView;
import com.pelnonix.schoolinfocore.view.NewsfeedSliderHeader;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog_;
import com.pelnonix.schoolinfocore.view.SwipeableRelativeLayout;
import com.pelnonix.schoolinfocore.widget.SiaGridView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import me.relex.circleindicator.CircleIndicator;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.DateTime;

/**
 * The annotation processor generates a HomeFragment_ subclass that performs the injection, view
 * binding and thread switching declared here, so instances are built through that subclass.
 */
@EFragment(R.layout.fragment_home)
public class HomeFragment extends ContentFragmentBase implements AdapterView.OnItemClickListener {
    @Bean
    protected NewsItemAdapter newsItemAdapter;
    @Bean
    protected VerticalGridMenuAdapter verticalGridMenuAdapter;
    @ViewById(R.id.homeNewsList)
    protected LoadMoreListView newsListView;
	@ViewById(R.id.newsFeedBottomBar)
	protected LinearLayout newsFeedBottomBar;
    @ViewById(R.id.menuPager)
    protected ViewPager menuPager;
    @ViewById(R.id.menuPagerIndicator)
    protected CircleIndicator menuPagerIndicator;
    @ViewById(R.id.menuVerticalGrid)
    protected SiaGridView menuVerticalGrid;
    @ViewById(R.id.newsFeedSliderHeader)
    protected NewsfeedSliderHeader sliderHeader;
    /**
     * Optional deep-link target: -1 opens the supply lists, any other value opens that news item,
     * and null opens nothing; it is cleared after first use in afterViewsHomeFragment.
     */
    @FragmentArg
    protected Integer newsId;
    @Bean
    protected ReachService reachService;
    @Bean
    protected UserProfileService userProfileService;
    @Bean
    protected ContentManager contentManager;
    @Bean
    protected RestService restService;
    @Bean
    protected AppSettingsService appSettingsService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected AppReloadService appReloadService;
	@ViewById(R.id.homeSponsorBanner)
	protected RandomSponsorBannerView sponsorBanner;
    @ViewById(R.id.homeContentContainer)
    protected LinearLayout contentContainer;
    @ViewById(R.id.homeBottomContainer)
    protected LinearLayout bottomContainer;
	@ViewById(R.id.abDayText)
	protected TextView abDayText;
    @ViewById(R.id.homeFragmentContainer)
    protected SwipeableRelativeLayout homeContainer;

    /**
     * Kept so a second showHelpOverlay call can dismiss the previous overlay before creating a new
     * one.
     */
    private HelpOverlayDialog helpOverlayDialog = null;
    /**
     * Held so onRoleSelectionFinished and a repeated showRoleSelectorDialog can dismiss the dialog
     * currently on screen.
     */
    private Dialog roleSelectorDialog = null;
    /**
     * Written by fetchReachData on a background thread or by setupSliderHeader and
     * onNewsfeedSlidesChanged, and read by setupHeader when it binds the slider.
     */
    private List<Slide> slides;
    /**
     * Set in onAttach from the attaching context; the bottom bar buttons and the organization
     * selector intent use it.
     */
    private Activity activity;
    /**
     * Blocks a new swipe animation until the current one's end callback clears it.
     */
    private boolean isHeaderAnimating = false;
    /**
     * True while the header is scrolled away; it is rebuilt from the header's alpha after view
     * creation because a collapse ends with alpha 0.
     */
    private boolean isHeaderCollapsed = false;
    /**
     * Measured header height in pixels, read after layout in setupHeader; it is the distance that
     * animateHeader moves both the header and the content.
     */
    private int headerHeight;
    /**
     * Set only by setupHeader, so swipe animations do nothing until slides have been bound once.
     */
    private boolean hasHeader;
    /**
     * Next news page to request; it starts at 2 and is reset to 2 by onNewsChanged after the first
     * page is replaced, and -1 means the server returned an empty page and paging stops.
     */
    private int nextPage = 2;
    /**
     * Set in onPause and cleared in onResume; the help overlay and the role selector are not shown
     * while it is true.
     */
    private boolean paused;

    /**
     * Runs after beans are injected and before any view exists, so only non-view work happens
     * here; checkRole and resetBadgeCounter go to background threads while the menu is enabled and
     * the news adapter starts loading on the calling thread.
     */
    @AfterInject
    protected void afterInjectHomeFragment() {
        checkRole();
		mainActivity.enableMenu();
        newsItemAdapter.loadItems();
        resetBadgeCounter();
    }

	/**
	 * Reads the A/B days off the UI thread and hands them to setupAbDay, which switches back to
	 * the UI thread.
	 */
	@Background
	protected void loadAbDayText() {
		List<AbDayDataNode> abDays = contentManager.getAbDays(false);
		setupAbDay(abDays);
	}

	/**
	 * Uses the default posting thread mode, which is sufficient because setupAbDay is itself
	 * dispatched to the UI thread.
	 */
	@Subscribe
	public void onAbDaysChanged(AbDaysChangedEvent event) {
		setupAbDay(event.getItems());
	}

	/**
	 * Shows the message of the first entry whose date falls on today's year, month and day, styled
	 * with the theme's navbar colors, and hides the banner when no entry matches. A null list
	 * leaves the banner as it was. Color.parseColor throws IllegalArgumentException if a theme
	 * color string cannot be parsed.
	 */
	@UiThread
	protected void setupAbDay(List<AbDayDataNode> abDays) {
		if (abDays != null) {
			DateTime currentDateTime = DateTime.now();
			for (AbDayDataNode item : abDays) {
				DateTime itemDate = item.getDate();
				// Compares calendar fields rather than instants, so a time of day on the item does
				// not matter: an item at 23:00 today matches a check at 08:00 today.
				if (itemDate != null && itemDate.getYear() == currentDateTime.getYear() &&
                        itemDate.getMonthOfYear() == currentDateTime.getMonthOfYear() &&
                        itemDate.getDayOfMonth() == currentDateTime.getDayOfMonth()) {
					AppTheme appTheme = organizationManager.getAppTheme();
					abDayText.setTextColor(Color.parseColor(appTheme.getNavbarTextColor()));
					abDayText.setBackgroundColor(Color.parseColor(appTheme.getNavbarColor()));
					abDayText.setText(item.getMessage());
					abDayText.setVisibility(View.VISIBLE);
					// Selection is what lets a TextView run its marquee scrolling, so long
					// messages can scroll when the layout uses marquee ellipsizing.
					abDayText.setSelected(true);
					return;
				}
			}
			abDayText.setVisibility(View.GONE);
		}
	}

    /**
     * Network fetch for the reach-enabled header; the slides field is replaced on this background
     * thread and setupHeader then binds it on the UI thread.
     */
    @Background
    protected void fetchReachData() {
        List<RMAnnouncement> announcements = reachService.getAnnouncements();
        slides = getSlidesFromAnnouncements(announcements);
        setupHeader();
    }

    /**
     * Wraps each newsfeed slide node in a Slide; a null input gives an empty list, never null.
     */
    private List<Slide> getSlides(List<NewsfeedSlideDataNode> slideDataNodes) {
        List<Slide> slides = new ArrayList<>();
        if (slideDataNodes != null) {
            slides = new ArrayList<>();
            for (NewsfeedSlideDataNode item : slideDataNodes) {
                slides.add(new Slide(item));
            }
        }
        return slides;
    }

    /**
     * Same conversion for reach announcements, passing the organization's reach settings to every
     * Slide; a null list gives an empty list. getAppSettings() is called for each item, so it must
     * be non-null whenever the list is non-empty.
     */
    private List<Slide> getSlidesFromAnnouncements(List<RMAnnouncement> announcements) {
        List<Slide> slides = new ArrayList<>();
        if (announcements != null) {
            slides = new ArrayList<>();
            for (RMAnnouncement item : announcements) {
                slides.add(new Slide(item, organizationManager.getAppSettings().getReachSettings()));
            }
        }
        return slides;
    }

    /**
     * Only with a login-based deployment and a network connection: finds the current organization
     * among the profile's connected organizations. If its role differs from the stored role, the
     * new role is saved and the whole app is reloaded, ending the loop. Organizations with another
     * id are skipped, and a matching role changes nothing.
     */
    @Background
    protected void checkRole() {
        if (deploymentConfiguration.getLoginType() != DeploymentConfiguration.LoginType.NONE && networkCheckerService.hasNetwork()) {
            int currentRoleId = preferencesManager.getCurrentRoleId();
            UserProfileModel profile = userProfileService.getUserProfile();
            if (profile != null && profile.getConnectedOrganizations() != null) {
                for (ConnectedOrganizationModel org : profile.getConnectedOrganizations()) {
                    if (org.getOrgId() != organizationManager.getCurrentOrgId()) {
                        continue;
                    }
                    int roleId = org.getRoleId();
                    if (roleId != currentRoleId) {
                        preferencesManager.setCurrentRoleId(roleId);
                        appReloadService.reloadApp(mainActivity);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Runs once the layout is bound. It first shows the help overlay, or goes straight to the role
     * selector if the overlay was already learned; the overlay's click handler reaches the role
     * selector later.
     */
    @AfterViews
    protected void afterViewsHomeFragment()	{
        // Show overlay and role selector
        if (!preferencesManager.isHelpOverlayLearned()) {
            showHelpOverlay();
        } else {
            showRoleSelectorDialogIfNeeded();
        }

        // Handles the deep link before the home content is set up; the fragment opened on top is
        // independent of the menu or list layout chosen below.
        if (newsId != null) {
            if (newsId == -1) {
                SupplyListsFragment fragment = SupplyListsFragment_.builder().title(mainActivity.getString(R.string.Supply_Lists)).build();
                mainActivity.openFragment(fragment);
            } else {
                // With a grid menu there is no news list on the home screen, so the item is opened
                // inside a full NewsFragment titled with the configured Newsfeed label, falling
                // back to the localized default when that label is empty.
                if (organizationManager.getAppTheme().isUseGridMenu()) {
                    String newsTitle = organizationManager.getTitleForAppFunction(AppSystemFunction.Newsfeed);
                    if (StringUtils.isNullOrEmpty(newsTitle)) {
                        newsTitle = getString(R.string.News);
                    }
                    NewsFragment newsFragmemt = NewsFragment_.builder().title(newsTitle).newsId(newsId).build();
                    mainActivity.openFragment(newsFragmemt, true, newsFragmemt.getClass().getSimpleName());
                } else {
                    openNewsItemDetails(newsId);
                }
            }

            // Cleared so that a later view re-creation of this same fragment does not open the
            // deep-link target again.
            newsId = null;
        }

        EventBus.getDefault().post(new FadeInMainBackgroundOpacityEvent());
        AppTheme appTheme = organizationManager.getAppTheme();

        // Grid and list modes are exclusive: the grid path configures the menu views, the list
        // path makes the news list visible.
        if (appTheme.isUseGridMenu()) {
            setupGridMenu(appTheme);
        } else {
            setupNewsList();
        }

        setupSliderHeader();

        // Restores the collapsed flag from the header view itself, since a finished collapse
        // animation leaves its alpha at 0.
        isHeaderCollapsed = sliderHeader.getAlpha() == 0;

        // Main menu toolbar section
        String newsTitle = organizationManager.getHomeTitle(mainActivity);
        setToolBarTitle(newsTitle);

        // An orgId of 0 is taken to mean the settings were never loaded, so they are downloaded
        // first and the header and bottom bar are built once they arrive.
        if (organizationManager.getAppSettings() != null &&
                organizationManager.getAppSettings().getOrgId() != 0) { // Proceed
			setupHeaderAndBottomBar();
        } else { // App settings not loaded
            downloadAppOptions();
        }
    }

    /**
     * Picks the slide source: when reach settings exist and are enabled the announcements are
     * fetched in the background and bound there; otherwise stored slides are read and only
     * assigned to the field, to be bound later by setupHeader.
     */
    private void setupSliderHeader() {
        AppSettings appSettings = null;
        ReachSettings reachSettings = null;

        if (organizationManager != null) {
            appSettings = organizationManager.getAppSettings();
        }
        if (appSettings != null) {
            reachSettings = appSettings.getReachSettings();
        }

        if (reachSettings != null && reachSettings.isEnabled()) {
            fetchReachData();
        } else {
            List<NewsfeedSlideDataNode> slideDataNodes = contentManager.getNewsfeedSlides(false);
            slides = getSlides(slideDataNodes);
        }
    }

    /**
     * Configures the list used in non-grid mode; paging is turned off from the start when no
     * network is available.
     */
    private void setupNewsList() {
        newsListView.setVisibility(View.VISIBLE);

        // Triples the platform scroll friction so a fling through the list stops sooner.
        newsListView.setFriction(ViewConfiguration.getScrollFriction() * 3);
        newsListView.setOnItemClickListener(this);
        newsListView.setAdapter(newsItemAdapter);
        newsListView.setDisableLoading(!networkCheckerService.hasNetwork());
        // The list calls back when the user reaches its end; loadNextNewsPage then runs in the
        // background and every path ends by completing the load-more state.
        newsListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextNewsPage();
            }
        });
    }

    /**
     * Swipe gestures on the home container are turned off in both grid styles, so the collapsing
     * header is never driven by swipes here.
     */
    private void setupGridMenu(AppTheme appTheme) {
        if (appTheme.isUseVerticalGridMenu()) {
            setupVerticalGridMenu(appTheme);
        } else {
            setupHorizontalGridMenu(appTheme);
        }

        homeContainer.setDisableSwipe(true);
    }

    /**
     * Spacing, columns and padding all come from the theme. For example, if the spacing converts
     * to 16px and 1dp converts to 2px, the grid gets 16px gaps and padding of 16, 16, 14 and 16 on
     * left, top, right and bottom.
     */
    private void setupVerticalGridMenu(AppTheme appTheme) {
        menuVerticalGrid.setAdapter(verticalGridMenuAdapter);
        verticalGridMenuAdapter.setup(organizationManager.getAppSettings());

        int margin = DisplayUtils.dpToPx(appTheme.getGridMenuSpacing(), mainActivity);
        menuVerticalGrid.setVerticalSpacing(margin);
        menuVerticalGrid.setHorizontalSpacing(margin);
        menuVerticalGrid.setNumColumns(appTheme.getGridMenuColumns());
        menuVerticalGrid.setPadding(margin, margin, margin - DisplayUtils.dpToPx(1, mainActivity), margin);

        // A tap forwards the tapped drawer item's function, url, label, browser flag and id to the
        // activity, the same entry point the navigation drawer uses.
        menuVerticalGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DrawerItem item = verticalGridMenuAdapter.getItem(position);
                mainActivity.onNavigationDrawerItemSelected(item.getAppFunction(), item.getUrl(), item.getLabel(), item.isOpenInBrowser(), item.getItemId());
            }
        });

        // Only the vertical grid stays visible; the pager and its indicator are hidden because the
        // two grid styles share this layout.
        menuVerticalGrid.setVisibility(View.VISIBLE);
        menuPager.setVisibility(View.GONE);
        menuPagerIndicator.setVisibility(View.GONE);
    }

    /**
     * Builds the paged grid menu from app settings and reopens the page last stored in
     * preferences.
     */
    private void setupHorizontalGridMenu(AppTheme appTheme) {
        MenuPagerAdapter menuPagerAdapter = new MenuPagerAdapter(getChildFragmentManager(), organizationManager.getAppSettings(), mainActivity);
        // The offscreen limit equals the page count, so every menu page's fragment stays alive
        // while swiping instead of being rebuilt.
        menuPager.setOffscreenPageLimit(menuPagerAdapter.getCount());
        menuPager.setAdapter(menuPagerAdapter);
        menuPager.setPageTransformer(true, new ZoomOutPageTransformer());
        menuPager.setCurrentItem(preferencesManager.getCurrentHomeGridPage());
        menuPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override // NOP
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

            @Override
            public void onPageSelected(int position) {
                // Saves the selected page so that the next home screen reopens on it through
                // setCurrentItem above.
                preferencesManager.setCurrentHomeGridPage(position);
            }

            @Override // NOP
            public void onPageScrollStateChanged(int state) { }
        });

        menuPagerIndicator.setViewPager(menuPager);
        menuPager.setVisibility(View.VISIBLE);
        menuPagerIndicator.setVisibility(View.VISIBLE);
        menuVerticalGrid.setVisibility(View.GONE);

        // The indicator's dots exist only after setViewPager, so tinting has to come after that
        // call; dots without a background drawable are left untinted.
        if (!StringUtils.isNullOrEmpty(appTheme.getGridMenuIndicatorColor())) {
            int indicatorColor = Color.parseColor(appTheme.getGridMenuIndicatorColor());
            for (int i = 0; i < menuPagerIndicator.getChildCount(); i++) {
                View v = menuPagerIndicator.getChildAt(i);
                if (v.getBackground() != null) {
                    v.getBackground().setColorFilter(indicatorColor, PorterDuff.Mode.SRC_ATOP);
                }
            }
        }

        // Pulls the indicator up by the grid spacing, for example a top margin of -12px when 6dp
        // converts to 12px, so it sits inside the gap below the pages instead of adding to it.
        if (appTheme.getGridMenuSpacing() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) menuPagerIndicator.getLayoutParams();
            params.topMargin = -DisplayUtils.dpToPx(appTheme.getGridMenuSpacing(), mainActivity);
        }
    }

    /**
     * Fetches page nextPage of the organization's news. A non-empty page is appended on the UI
     * thread and advances nextPage; an empty or null item list turns paging off and sets nextPage
     * to -1. Network or other failures only end the loading state, so a later scroll retries the
     * same page.
     */
    @Background
    protected void loadNextNewsPage() {
        if (nextPage == -1) {
            return;
        }
        try {
            NewsDataNodePage page = restService.instance().getNewsPage(organizationManager.getCurrentOrgId(), nextPage);

            if (page.getItems() != null && page.getItems().size() > 0) {
                loadPageInAdapter(page);
            } else {
                disableLoadMore();
                nextPage = -1;
            }
        } catch (NetworkUnreachableException e) {
            e.printStackTrace();
            completeLoadMore();
        } catch (Exception e) {
            e.printStackTrace();
            completeLoadMore();
        }
    }

    /**
     * Posted to the list view's queue because it is reached from the background thread and
     * onLoadMoreComplete touches the view.
     */
    private void completeLoadMore() {
        newsListView.post(new Runnable() {
            @Override
            public void run() {
                newsListView.onLoadMoreComplete();
            }
        });
    }

    /**
     * Appends the page and advances the counter: after page 2 arrives nextPage becomes 3, so the
     * next scroll asks for page 3.
     */
    @UiThread
    protected void loadPageInAdapter(NewsDataNodePage page) {
        newsItemAdapter.loadMoreItems(page.getItems());
        nextPage++;
        newsListView.onLoadMoreComplete();
    }

    /**
     * Stops further load-more callbacks and ends the current spinner; onNewsChanged is what turns
     * paging back on.
     */
    @UiThread
    protected void disableLoadMore() {
        newsListView.setDisableLoading(true);
        newsListView.onLoadMoreComplete();
    }

    /**
     * Binds the current slides and marks the header as present. The height is read in a posted
     * runnable so that it is measured after the bound slider has been laid out, before the swipe
     * listener that depends on it is installed.
     */
    @UiThread
    protected void setupHeader() {
        sliderHeader.bind(slides);
        hasHeader = true;
        sliderHeader.post(new Runnable() {
            @Override
            public void run() {
                headerHeight = sliderHeader.getMeasuredHeight();
                setupHeaderAnimation(sliderHeader);
            }
        });
    }

    /**
     * The swipe-driven collapse applies only when the theme asks for a collapsing header and the
     * list mode is used. The gesture listener is made transparent so swipes still reach the news
     * list below; swipe down expands and swipe up collapses, and the horizontal swipes do nothing.
     */
    private void setupHeaderAnimation(final View headerView) {
        AppTheme appTheme = organizationManager.getAppTheme();
        if (appTheme.isCollapseHeader() && !appTheme.isUseGridMenu()) {
            final String title = organizationManager.getHomeTitle(mainActivity);

            homeContainer.getSwipeGestureListener().setTransparent(true);
            homeContainer.setSwipeListener(new SwipeGestureListener.ISwipeListener() {

                @Override public void onSwipeLeft() {}

                @Override public void onSwipeRight() {}

                @Override
                public void onSwipeDown() {
                    animateHeader(headerView, title, true);
                }

                @Override
                public void onSwipeUp() {
                    animateHeader(headerView, title, false);
                }
            });
        }
    }

    /**
     * Ignored while an animation runs or before any header was bound, and also when the header is
     * already in the requested state. Both branches move the header and the content container by
     * headerHeight over 400 ms and fade the header; the end callback of the header move clears the
     * busy flag and records the new state.
     */
    private void animateHeader(final View headerView, String title, boolean expand) {
        if (isHeaderAnimating || !hasHeader) {
            return;
        }

        final int animationDuration = 400;
        if (expand && isHeaderCollapsed) {
            isHeaderAnimating = true;

            // While the header is visible the title is the home title alone; collapsing appends
            // the organization name so it stays visible once the header is gone.
            mainActivity.setTitle(title);

            AnimationHelper.move(contentContainer, 0, headerHeight, false, null, animationDuration);

            AnimationHelper.move(headerView, 0, headerHeight, true, new Runnable() {
                @Override
                public void run() {
                    isHeaderAnimating = false;
                    isHeaderCollapsed = false;
                }
            }, animationDuration);

            headerView.animate()
                    .setInterpolator(new AccelerateInterpolator())
                    .alpha(1)
                    .setDuration(animationDuration);
        } else if (!expand && !isHeaderCollapsed) {
            isHeaderAnimating = true;

            mainActivity.setTitle(title + " - " + organizationManager.getAppSettings().getOrganizationName());

            // Before sliding the content up, its bottom margin is lowered by headerHeight, for
            // example from 0 to -300px, so the container reaches past the bottom while it is
            // shifted up by the same amount and no empty strip appears; the end callback adds the
            // height back.
            RelativeLayout.LayoutParams contentContainerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
            contentContainerParams.bottomMargin -= headerHeight;
            contentContainer.setLayoutParams(contentContainerParams);
            contentContainer.requestLayout();

            AnimationHelper.move(contentContainer, 0, -headerHeight, false, null, animationDuration);

            AnimationHelper.move(headerView, 0, -headerHeight, true, new Runnable() {
                @Override
                public void run() {
                    isHeaderAnimating = false;
                    isHeaderCollapsed = true;

                    RelativeLayout.LayoutParams contentContainerParams = (RelativeLayout.LayoutParams) contentContainer.getLayoutParams();
                    contentContainerParams.bottomMargin += headerHeight;
                    contentContainer.setLayoutParams(contentContainerParams);
                    contentContainer.requestLayout();
                }
            }, animationDuration);

            headerView.animate()
                    .setInterpolator(new DecelerateInterpolator())
                    .alpha(0)
                    .setDuration(animationDuration);
        }
    }

    /**
     * Sends this device's id to the server so the organization's unread badge count is reset;
     * failures are only logged.
     */
    @Background
    protected void resetBadgeCounter() {
        Subscription subscription = new Subscription();
        subscription.setDeviceId(organizationManager.getDeviceId());
        try {
            restService.instance().resetBadgeCounter(organizationManager.getCurrentOrgId(), subscription);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the app settings in the background and stores them before building the header and
     * bottom bar, which move back to the UI thread. Any failure sends the user to organization
     * selection instead of leaving the home screen without settings.
     */
    @Background
    protected void downloadAppOptions() {
        try {
            AppSettings appSettings = appSettingsService.getAppSettings();
            organizationManager.setAppSettings(appSettings);
            setupHeaderAndBottomBar();
        } catch (Exception e) {
            e.printStackTrace();
            startOrganizationSelectorActivity();
        }
    }

    /**
     * Shown only while resumed; a previous overlay is dismissed first so that only one is on
     * screen. Tapping it marks the overlay as learned, so afterViewsHomeFragment skips it from
     * then on, and continues to the role selector check.
     */
    private void showHelpOverlay() {
        if (!paused) {
            if (helpOverlayDialog != null) {
                helpOverlayDialog.dismiss();
            }
            helpOverlayDialog = new HelpOverlayDialog(mainActivity);
            Window window = helpOverlayDialog.getWindow();
            if (window != null) {
                // A transparent window background lets the overlay layout show the screen beneath
                // it.
                window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            }
            helpOverlayDialog.setContentView(R.layout.menu_help_overlay);
            helpOverlayDialog.setCanceledOnTouchOutside(true);
            View masterView = helpOverlayDialog.findViewById(R.id.menu_help_overlay_master_view);
            masterView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    helpOverlayDialog.dismiss();
                    preferencesManager.setHelpOverlayLearned(true);

                    showRoleSelectorDialogIfNeeded();
                }
            });
            helpOverlayDialog.show();
        }
    }

    /**
     * Runs in the background because it may fetch the user profile. The dialog is needed only for
     * login deployments with network, a profile whose app profile allows changes, and no connected
     * organization matching the current one; an empty or null list of connected organizations also
     * leads to the dialog.
     */
    @Background
    protected void showRoleSelectorDialogIfNeeded() {
        if (paused || deploymentConfiguration.getLoginType() == DeploymentConfiguration.LoginType.NONE || !networkCheckerService.hasNetwork()) {
            return;
        }

        UserProfileModel profileData = userProfileService.getUserProfile();
        if (profileData == null) {
            return;
        }
        AppUserProfileModel appProfile = profileData.getAppProfile();

        if (appProfile == null || appProfile.isForbidChanges()) {
            return;
        }

        if (profileData.getConnectedOrganizations() != null && profileData.getConnectedOrganizations().size() != 0) {
            for (ConnectedOrganizationModel connectedOrganization : profileData.getConnectedOrganizations()) {
                if (connectedOrganization.getOrgId() == organizationManager.getCurrentOrgId()) {
                    return;
                }
            }
        }
        showRoleSelectorDialog();
    }

    /**
     * The dialog is full screen and not cancelable, so it stays until onRoleSelectionFinished
     * dismisses it; the paused check is repeated because the background caller may finish after
     * onPause.
     */
    @UiThread
    protected void showRoleSelectorDialog() {
        if (!paused) {
            if (roleSelectorDialog != null) {
                roleSelectorDialog.dismiss();
            }

            roleSelectorDialog = new Dialog(mainActivity, R.style.fullscreenDialog);
            RoleSelectorDialog roleSelectorDialogView = RoleSelectorDialog_.build(mainActivity);
            roleSelectorDialogView.setOrganizationName(organizationManager.getAppSettings().getOrganizationName());
            roleSelectorDialogView.setOrganizationId(organizationManager.getCurrentOrgId());
            roleSelectorDialog.setContentView(roleSelectorDialogView);
            roleSelectorDialog.setCancelable(false);
            roleSelectorDialog.show();
        }
    }

    /**
     * The NEW_TASK and CLEAR_TOP flags start organization selection in a new task and clear any
     * activities above an existing instance, instead of stacking a selector on top of the home
     * screen.
     */
    private void startOrganizationSelectorActivity() {
        Class<? extends Activity> activityClass = OrganizationSelectorActivity_.class;
        Intent newActivity = new Intent(activity, activityClass);
        newActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(newActivity);
    }

    /**
     * The context that attaches this fragment is its hosting activity, so the cast holds; it is
     * stored for later intents and buttons.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    /**
     * Registering here and unregistering in onPause means EventBus events arriving while the
     * fragment is paused are not delivered to it. The action bar is shown again in case another
     * screen hid it.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.show();
        }

        EventBus.getDefault().register(this);
        setToolBarTitle(title);
    }

    @Override
    public void onPause() {
        super.onPause();

        paused = true;

        EventBus.getDefault().unregister(this);
    }

    /**
     * Lets the news adapter release its own resources along with the fragment.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsItemAdapter != null) {
            newsItemAdapter.onDestroy();
        }
    }

    @Subscribe
    public void onRoleSelectionFinished(RoleSelectionFinishedEvent event) {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.dismiss();
        }
    }

    /**
     * Replaces the slides with the updated set and rebinds the header on the UI thread, whichever
     * source filled the slides before.
     */
    @Subscribe
    public void onNewsfeedSlidesChanged(NewsfeedSlidesChangedEvent event) {
        slides = getSlides(event.getItems());
        setupHeader();
    }

    /**
     * Delivered on the main thread because it touches the adapter and list directly. It replaces
     * the list with the new first page and restarts paging from page 2, undoing an earlier end of
     * paging.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsChanged(NewsChangedEvent event) {
        newsItemAdapter.resetWithFirstPage(event.getItems());
        nextPage = 2;
        newsListView.setDisableLoading(false);
    }
	
	/**
	 * Dispatched to the UI thread so that downloadAppOptions can call it from its background
	 * thread.
	 */
	@UiThread
	protected void setupHeaderAndBottomBar() {
		setupHeader();
		setupBottomBar();
		loadAbDayText();
	}

	/**
	 * The sponsor banner and the configurable bottom bar are exclusive: the bar is built only when
	 * the theme does not show the sponsor on the home screen.
	 */
	private void setupBottomBar() {
		if (organizationManager.getAppTheme().isShowSponsorOnHome()) {
			sponsorBanner.setHidden(false);
		} else {
			sponsorBanner.hide();
			sponsorBanner.setHidden(true);
			setupToolBar();
		}
	}

	/**
	 * Rebuilds the bottom bar from the settings' items, one sized and tinted image button per
	 * valid item; an empty or missing list hides the bar. Existing buttons are removed first, so
	 * repeated calls do not stack duplicates.
	 */
	private void setupToolBar() {
		final List<BottomBarItem> bottomBarItems = organizationManager.getAppSettings().getBottomBarItems();
		if ((bottomBarItems == null) || (bottomBarItems.size() == 0)) {
			newsFeedBottomBar.setVisibility(View.GONE);
			return;
		}

		newsFeedBottomBar.removeAllViews();

		newsFeedBottomBar.setBackgroundColor(Color.parseColor(organizationManager.getAppTheme().getBottomBarColor()));
		int tintColor = Color.parseColor(organizationManager.getAppTheme().getBottomBarTintColor());
		final int btnMarginSide = DisplayUtils.dpToPx(10, mainActivity);
		final int btnPadding = DisplayUtils.dpToPx(5, mainActivity);
		int btnSize = DisplayUtils.dpToPx(50, mainActivity);

		for (final BottomBarItem item : bottomBarItems) {
			if (item.isValid()) {
				// The type is lowercased once and used both for the accessibility label and for
				// the click action, so matching is case-insensitive.
				final String itemType = item.getItemType().toLowerCase();
				ImageButton btn = new ImageButton(activity, null, R.style.BottomBarButton);
				// Icons flagged as local or named with the nav_ or bb_ prefix are looked up as
				// drawables of this package by name; any other icon is treated as a server file
				// and loaded from its resource url.
				if (item.isLocalIcon() || item.getIcon().startsWith("nav_") || item.getIcon().startsWith("bb_")) {
					final int iconId = activity.getResources().getIdentifier(item.getIcon(), "drawable", activity.getPackageName());
					btn.setImageResource(iconId);
				} else {
					final String icon = UrlUtils.getFileResourceUrl(item.getIcon());
					SiaGlide.load(mainActivity, btn, icon);
				}
				btn.setPadding(btnPadding, btnPadding, btnPadding, btnPadding);
				btn.setScaleType(ImageView.ScaleType.FIT_CENTER);
				// SRC_IN repaints every opaque pixel of the icon in the tint color, so all icons
				// look uniform whatever their original colors.
				btn.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
				btn.setFocusable(true);
				btn.setFocusableInTouchMode(false);
				btn.setBackgroundResource(R.drawable.button_selector);

				String accessibilityLabel = "";
				// Each type gets a spoken description; unknown types get an empty description, and
				// those buttons also do nothing when clicked.
				switch (itemType) {
					case "call":
						accessibilityLabel = "Call";
						break;
					case "email":
						accessibilityLabel = "Send e-mail";
						break;
					case "openresource":
					case "web":
					case "system":
						accessibilityLabel = item.getTitle();
						break;
					case "menu":
						accessibilityLabel = "Toggle menu";
						break;
					default:
				}
				btn.setContentDescription(accessibilityLabel);

				btn.setOnClickListener(new View.OnClickListener() {
					@Override public void onClick(View v) {
						switch (itemType) {
							case "call":
								Utils.callNumber(mainActivity, item.getData());
								break;
							case "email":
								Utils.sendMail(mainActivity, item.getData());
								break;
							case "web":
								WebFragment.openUrl(mainActivity, item.getTitle(), item.getData());
								break;
							case "system":
								// The item data must be the exact name of an AppSystemFunction
								// constant; valueOf throws IllegalArgumentException for any other
								// string. A missing item id is passed as 0.
								AppSystemFunction appFunction = AppSystemFunction.valueOf(item.getData());
								int id = (item.getItemId() != null) ? item.getItemId().intValue() : 0;
								mainActivity.onNavigationDrawerItemSelected(appFunction, null,
										item.getTitle(), false, id);
								break;
							case "menu":
								mainActivity.getNavigationDrawerFragment().toggleDrawer();
								break;
							case "openresource":
								mainActivity.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource,
										item.getData(), item.getTitle(), false, 0);
								break;
							default:
						}
					}
				});

				newsFeedBottomBar.addView(btn);
				// The layout params exist only once the button has been added to the bar, which is
				// why sizing and margins are set after addView; for example 50dp becomes 100px
				// square with 20px side margins when one dp is two pixels.
				LinearLayout.LayoutParams iconParams = (LinearLayout.LayoutParams) btn.getLayoutParams();
				iconParams.width = btnSize;
				iconParams.height = btnSize;
				iconParams.setMargins(btnMarginSide, 0, btnMarginSide, 0);
			}
		}
		newsFeedBottomBar.setVisibility(View.VISIBLE);
	}
	
    /**
     * Hands over the cached item from the adapter together with its id, and opens the details
     * under the HomeFragment_ tag.
     */
    private void openNewsItemDetails(int newsItemId) {
        NewsItemDetailsFragment fragment = NewsItemDetailsFragment_.builder().newsItemsId(newsItemId).build();
        fragment.setNewsItem(newsItemAdapter.getNewsItemById(newsItemId));
        mainActivity.openFragment(fragment, true, HomeFragment_.class.getSimpleName());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        NewsDataNode item = newsItemAdapter.getItem(position);
        if (item.getNodeId() == 0) {
            String title = getContext().getString(R.string.My_Alerts);
            MyAlertsTabsFragment fragment = MyAlertsTabsFragment_.builder().title(title).build();
            mainActivity.openFragment(fragment);
        } else {
            if (!StringUtils.isNullOrEmpty(item.getLink())) {
                try {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(item.getLink()));
                    mainActivity.startActivity(browserIntent);
                    return;
                } catch(Exception ignored) {}
            }
            openNewsItemDetails(item.getNodeId());
        }
    }
}
