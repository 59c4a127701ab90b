/*
 * Runs the side navigation menu: a ListView fed by MenuAdapter inside a DrawerLayout that the host
 * activity passes in. onAttach captures the MainActivity and its NavigationDrawerCallbacks. After
 * the views are bound, it configures the list, loads menu entries from organization settings and
 * colours the action bar from the app theme. The activity must then call setup with the container
 * id and DrawerLayout, and until that call every open, close, lock and selection-callback path
 * does nothing because drawer is null. Selecting an item records the position and passes the
 * item's function, URL, label, browser flag and item id to the activity. The drawer stays locked
 * closed after setup until enableDrawer is called.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.adapter.MenuAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.AppSystemFunctionUtils;
import com.pelnonix.schoolinfocore.util.Utils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_navigation_drawer)
public class NavigationDrawerFragment extends Fragment {

    /**
     * Key under which onSaveInstanceState stores currentSelectedPosition.
     */
    private static final String STATE_SELECTED_POSITION = "selected_navigation_drawer_position";
    @ViewById
    protected ListView navigationFragmentListView;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Set in onAttach and cleared in onDetach, so selectItem checks it for null before notifying.
     */
    private NavigationDrawerCallbacks callbacks;
    private ActionBarDrawerToggle drawerToggle;
    private DrawerLayout drawer;
    private View fragmentContainerView;
    /**
     * Starts at 0; onDrawerOpened and adjustFocus both move a value of 0 to 1 before scrolling.
     */
    private int currentSelectedPosition = 0;
    private MainActivity activity;
    @Bean
    public MenuAdapter menuAdapter;


    /**
     * Returns false until setup has supplied the drawer.
     */
    public boolean isDrawerOpen() {
        return drawer != null && drawer.isDrawerOpen(fragmentContainerView);
    }

    public void disableDrawer() {
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
    }

    public void enableDrawer() {
        if (drawer != null) {
            drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        }
    }

    public void toggleDrawer() {
        if (drawer != null) {
            if (drawer.isDrawerOpen(fragmentContainerView)) {
                closeDrawer();
            } else {
                openDrawer();
            }
        }
    }

    /**
     * Enables or disables both the list and the drawer; onDrawerSlide disables them mid-slide, and
     * selectItem disables them after a selection that will navigate.
     */
    public void setDrawerItemsEnabled(boolean enabled) {
        if (navigationFragmentListView != null) {
            navigationFragmentListView.setEnabled(enabled);
        }
        if (drawer != null) {
            drawer.setEnabled(enabled);
        }
    }

    public void closeDrawer() {
        if (drawer != null) {
            drawer.closeDrawer(fragmentContainerView);
            // Items are re-enabled here so a selection that disabled them does not leave the menu
            // unusable.
            setDrawerItemsEnabled(true);
        }
    }

    public void openDrawer() {
        if (drawer != null) {
            drawer.openDrawer(fragmentContainerView);
            setDrawerItemsEnabled(true);
            Utils.setFocusDelayed(drawer);
        }
    }

    public void executeSelected() {
        selectItem(currentSelectedPosition);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public DrawerItem getItem(int position) {
        Object object = menuAdapter.getItem(position);
        // Rows whose adapter object is not a DrawerItem yield null, and selectItem then skips the
        // callback.
        return (object instanceof DrawerItem) ? (DrawerItem) object : null;
    }

    @AfterInject
    protected void afterInjectNavigationDrawerFragment() {

    }

    @AfterViews
    protected void afterViewsNavigationDrawerFragment() {

        // Keyboard users get a visible selector colour; touch-only devices get a transparent
        // selector.
        if (Utils.isHardwareKeyboard(getContext())) {
            navigationFragmentListView.setSelector(R.color.menu_list_selector);
        } else {
            navigationFragmentListView.setSelector(android.R.color.transparent);
        }

        navigationFragmentListView.setItemsCanFocus(false);

        navigationFragmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });

        navigationFragmentListView.setAdapter(menuAdapter);
        // The remembered position is checked before setupMenu fills the adapter; invalidateViews
        // then redraws the rows with the new entries.
        navigationFragmentListView.setItemChecked(currentSelectedPosition, true);
        navigationFragmentListView.setSelection(currentSelectedPosition);
        menuAdapter.setupMenu(organizationManager.getAppSettings());
        navigationFragmentListView.invalidateViews();

        AppTheme appTheme = organizationManager.getAppTheme();
        // activity was set in onAttach, which precedes view creation, so it is available here.
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setHomeButtonEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            Spannable text = new SpannableString(actionBar.getTitle());
            // Color.parseColor throws IllegalArgumentException if a theme colour string is not in
            // a format it recognizes.
            text.setSpan(new ForegroundColorSpan(Color.parseColor(appTheme.getNavbarTextColor())), 0, text.length(),
                    Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            actionBar.setTitle(text);
            GradientDrawable colorDrawable = new GradientDrawable();
            colorDrawable.setColor(Color.parseColor(appTheme.getNavbarColor()));
            actionBar.setBackgroundDrawable(colorDrawable);
        }

        appThemeService.setMenuBackground(navigationFragmentListView);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A host that is not a MainActivity throws ClassCastException on this line, before the
        // callbacks check below is reached.
        activity = (MainActivity) context;

        try {
            callbacks = (NavigationDrawerCallbacks) activity;
        } catch (ClassCastException e) {
            // Re-thrown with a message naming the interface the host must implement.
            throw new ClassCastException("Activity must implement NavigationDrawerCallbacks.");
        }
    }

    public void setup(int fragmentId, DrawerLayout drawerLayout) {
        // The drawer child view that the open, close and isDrawerOpen calls target.
        fragmentContainerView = activity.findViewById(fragmentId);
        drawer = drawerLayout;
        drawer.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        drawerToggle = new ActionBarDrawerToggle(activity, drawer, R.drawable.slide_menu_icon, 0, 0) {

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // The drawer can finish closing after this fragment has been removed; the menu is
                // invalidated only while it is still added.
                if (!isAdded()) {
                    return;
                }
                activity.supportInvalidateOptionsMenu();

            }

            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);

                if (isAdded()) {
                    // On opening with position 0, selection moves to row 1 and the list scrolls it
                    // to half the list height; the scroll is posted so it runs on a later
                    // main-loop turn instead of inside the callback.
                    if (currentSelectedPosition == 0) {
                        currentSelectedPosition = 1;
                        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                navigationFragmentListView.setSelectionFromTop(currentSelectedPosition,
                                        navigationFragmentListView.getHeight() / 2);
                            }
                        }, 0);
                    }

                    activity.supportInvalidateOptionsMenu();
                    // Turning focusability off and on again and then requesting focus moves
                    // keyboard focus into the list each time the drawer opens.
                    navigationFragmentListView.setFocusable(false);
                    navigationFragmentListView.setFocusableInTouchMode(false);
                    navigationFragmentListView.setFocusable(true);
                    navigationFragmentListView.setFocusableInTouchMode(true);
                    navigationFragmentListView.requestFocus();
                }
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                // Items are enabled only at rest: an offset of 1 means fully open and 0 means
                // closed, so for example 0.4 mid-swipe disables them.
                setDrawerItemsEnabled(slideOffset == 1 || slideOffset == 0);

                super.onDrawerSlide(drawerView, slideOffset);
            }
        };

        // Posted to the drawer's queue so the toggle's indicator syncs after setup returns, not
        // during it.
        drawer.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        drawer.setDrawerListener(drawerToggle);
        // The drawer starts locked closed and can't be swiped open until enableDrawer unlocks it.
        disableDrawer();
    }

    private void selectItem(int position) {
        currentSelectedPosition = position;
        menuAdapter.setSelectedItem(position);
        // The adapter and the list are updated even before setup, but the activity is notified
        // only once the drawer exists.
        if (navigationFragmentListView != null) {
            navigationFragmentListView.setItemChecked(position, true);
        }
        if (drawer != null) {
            DrawerItem item = getItem(position);
            if (callbacks != null && item != null) {
                // Items are disabled only when the destination works offline or a network is
                // available; otherwise they stay enabled, though the callback still fires.
                if (AppSystemFunctionUtils.isOfflineFunction(item.getAppFunction()) || networkCheckerService.hasNetwork()) {
                    setDrawerItemsEnabled(false);
                }
                callbacks.onNavigationDrawerItemSelected(item.getAppFunction(), item.getUrl(), item.getLabel(), item.isOpenInBrowser(),
                        item.getItemId());
            }
        }
    }

    public void adjustFocus(boolean down) {
        if (navigationFragmentListView != null) {
            // Adopts the list's current keyboard selection: 0 becomes 1; otherwise, if the row at
            // that position has view type 0, the selection steps one row in the given direction,
            // e.g. 3 with down becomes 4. Either move scrolls the row to half the list height.
            currentSelectedPosition = navigationFragmentListView.getSelectedItemPosition();
            if (currentSelectedPosition == 0) {
                currentSelectedPosition = 1;
                navigationFragmentListView.setSelectionFromTop(currentSelectedPosition,
                        navigationFragmentListView.getHeight() / 2);
            } else {
                if (menuAdapter.getItemViewType(currentSelectedPosition) == 0) {
                    currentSelectedPosition = down ? currentSelectedPosition + 1 : currentSelectedPosition - 1;
                    navigationFragmentListView.setSelectionFromTop(currentSelectedPosition,
                            navigationFragmentListView.getHeight() / 2);
                }
            }
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so later selections do not call into a detached activity.
        callbacks = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(STATE_SELECTED_POSITION, currentSelectedPosition);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Forwarded so the toggle can update its drawer indicator for the new configuration.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes the home button press to open or close the drawer; other items fall
        // through to the default handling.
        return drawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }

    public interface NavigationDrawerCallbacks {
        /**
         * The last argument is named position, but selectItem passes the item's id there, not its
         * list index.
         */
        void onNavigationDrawerItemSelected(AppSystemFunction appSystemFunction, String url, String label, boolean openInBrowser, int position);
    }
}
