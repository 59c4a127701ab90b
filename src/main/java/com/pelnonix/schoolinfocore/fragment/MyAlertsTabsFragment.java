/*
 * Hosts the alerts screen as a ViewPager with up to two tabs and loads the organization's alert
 * settings for them. Loading starts on a background thread right after bean injection, so its
 * UI-thread completion can land before or after the views exist. The showContacts field carries
 * the result to myAlertsTabFragmentAfterViews, and loadMyAlertsFinished updates the tabs itself
 * only when they already exist. The loaded settings are saved to preferences and posted as
 * MyAlertSettingsLoadedEvent for the child fragments, and setupTabsLayout recolors the tab strip
 * and sets the icons each time the tabs are built.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.MyAlertSettingsLoadedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EFragment(R.layout.fragment_my_alerts_contacts)
public class MyAlertsTabsFragment extends ContentFragmentBase {

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected RestService restService;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected AppThemeService appThemeService;

    @ViewById(R.id.tabsViewPager)
    protected ViewPager tabsViewPager;

    @ViewById(R.id.slidingTabs)
    protected TabLayout slidingTabs;

    private MyAlertsTabFragmentAdapter tabAdapter;

    /**
     * True only when the loaded settings hold at least one contact category; it stays false until
     * loading finishes, so the contacts tab starts hidden.
     */
    private boolean showContacts;

    @AfterInject
    protected void myAlertsTabFragmentAfterInject() {
        loadMyAlerts();
    }

    @AfterViews
    protected void myAlertsTabFragmentAfterViews() {
        // The adapter is kept across view recreation and uses the child fragment manager, so its
        // pages are nested inside this fragment.
        if (tabAdapter == null) {
            tabAdapter = new MyAlertsTabFragmentAdapter(getChildFragmentManager());
        }
        tabAdapter.setShowContactsTab(showContacts);
        slidingTabs.setVisibility(showContacts ? View.VISIBLE : View.GONE);

        // A limit of 2 keeps both pages alive when switching tabs, so neither is recreated.
        tabsViewPager.setOffscreenPageLimit(2);
        tabsViewPager.setAdapter(tabAdapter);
        // setupWithViewPager creates the tabs from the adapter, so setupTabsLayout must run after
        // it to put the custom icons on those tabs.
        slidingTabs.setupWithViewPager(tabsViewPager);
        setupTabsLayout();
    }

    @Background
    protected void loadMyAlerts() {
        // The progress shown here is hidden by loadMyAlertsFinished, or here if the request throws.
        ProgressIntentReceiver.broadcastProgressShowIntent(getContext());
        try {
            MyAlerts myAlerts = restService.instance().getMyAlerts(organizationManager.getCurrentOrgId());
            // Runs on the UI thread; an exception thrown there does not reach the catch below.
            loadMyAlertsFinished(myAlerts);
        } catch (Exception e) {
            e.printStackTrace();
            ProgressIntentReceiver.broadcastProgressHideIntent(getContext());
        }
    }

    @UiThread
    protected void loadMyAlertsFinished(MyAlerts myAlerts) {
        // Stores the subscribed category ids for the current organization in preferences.
        preferencesManager.setEnabledNewsfeedCategories(organizationManager.getCurrentOrgId(), myAlerts.getSubscribedCategoryIds());

        showContacts = myAlerts.getContactCategories() != null && myAlerts.getContactCategories().size() != 0;
        // Both are null when this runs before myAlertsTabFragmentAfterViews; then only
        // showContacts is set, and afterViews applies it.
        if (slidingTabs != null && tabAdapter != null) {
            slidingTabs.setVisibility(showContacts ? View.VISIBLE : View.GONE);
            tabAdapter.setShowContactsTab(showContacts);
            // notifyDataSetChanged makes the TabLayout rebuild its tabs from the adapter, which
            // drops the custom icon views, so setupTabsLayout runs again.
            tabAdapter.notifyDataSetChanged();
            setupTabsLayout();
        }

        // MyAlertsFragment receives this event and hands the settings to its category adapter.
        EventBus.getDefault().post(new MyAlertSettingsLoadedEvent(myAlerts));

        ProgressIntentReceiver.broadcastProgressHideIntent(getContext());
    }

    private void setupTabsLayout() {
        // The theme colors are strings parsed by Color.parseColor, which throws
        // IllegalArgumentException for an unrecognized format.
        int bottomBarTintColor = Color.parseColor(organizationManager.getAppTheme().getBottomBarTintColor());
        int bottomBarBackgroundColor = Color.parseColor(organizationManager.getAppTheme().getBottomBarColor());

        int sitesIconId = 0;

        // The configured sites icon is a drawable resource name looked up at runtime.
        // getIdentifier returns 0 when no such drawable exists, and then nav_schools is used.
        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getMyAlertsSitesIcon())) {
            try {
                sitesIconId = mainActivity.getResources().getIdentifier(deploymentConfiguration.getMyAlertsSitesIcon(), "drawable", mainActivity.getPackageName());
            } catch (Exception ex) {
                // ignore
            }
        }

        if (sitesIconId == 0) {
            sitesIconId = R.drawable.nav_schools;
        }

        Drawable sitesIcon = ContextCompat.getDrawable(getContext(), sitesIconId);
        // SRC_IN tinting keeps only the icon's shape and fills it with the bottom bar tint color.
        sitesIcon.setColorFilter(bottomBarTintColor, PorterDuff.Mode.SRC_IN);

        Drawable listIcon = ContextCompat.getDrawable(getContext(), R.drawable.nav_sponsors);
        listIcon.setColorFilter(bottomBarTintColor, PorterDuff.Mode.SRC_IN);

        slidingTabs.setSelectedTabIndicatorColor(bottomBarTintColor);
        slidingTabs.setBackgroundColor(bottomBarBackgroundColor);
        // The indicator height is 4 dp converted to pixels.
        slidingTabs.setSelectedTabIndicatorHeight(DisplayUtils.dpToPx(4, mainActivity));

        for (int i = 0; i < slidingTabs.getTabCount(); i++) {
            TabLayout.Tab tab = slidingTabs.getTabAt(i);

            if (tab != null) {

                Drawable icon = null;

                // Tab 0 gets the sites icon and tab 1 the list icon; any further tab keeps its
                // default look.
                switch (i) {

                    case 0:
                        icon = sitesIcon;
                        break;

                    case 1:
                        icon = listIcon;
                        break;
                }

                if (icon != null) {
                    icon.setColorFilter(bottomBarTintColor, PorterDuff.Mode.SRC_IN);
                    ImageView imageView = new ImageView(getContext());
                    // This padding is in raw pixels, not dp.
                    imageView.setPadding(7, 7, 7, 7);
                    imageView.setImageDrawable(icon);

                    tab.setCustomView(imageView);
                }
            }
        }
    }
}
