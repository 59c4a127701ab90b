/*
 * Base list screen with optional text filtering, a sponsor banner and a divider coloured by the
 * theme. Subclasses call enableSearch once views exist, and the adapter and filter mode are kept
 * so onResume can re-bind the filter handler. The fragment listens on the event bus from onAttach
 * to onDestroy. Soft keyboard show and hide events toggle the banner through setSponsorVisibility.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.FrameLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.GenericAsyncAdapter;
import com.pelnonix.schoolinfocore.event.SoftKeyboardHideEvent;
import com.pelnonix.schoolinfocore.event.SoftKeyboardShowEvent;
import com.pelnonix.schoolinfocore.infrastructure.SiaListViewFilterHandler;
import com.pelnonix.schoolinfocore.infrastructure.SoftKeyboard;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_generic_list)
public class GenericListFragment extends ContentFragmentBase {
    @ViewById
    protected SiaShadowLayout genericListViewFilterContainer;
    @ViewById
    protected SearchView genericListViewFilter;
    @ViewById
    protected RandomSponsorBannerView randomSponsorBannerView;
    @ViewById
    protected SiaListView genericListView;

    @Bean
    protected SiaListViewFilterHandler filterHandler;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Null until enableSearch runs. It is kept for re-binding in onResume and released in
     * onDestroy.
     */
    private GenericAsyncAdapter adapter;
    private boolean remoteFilter;
    private boolean searchEnabled;
    /**
     * Created lazily by setupSoftKeyboard and left null if creation throws.
     */
    private SoftKeyboard softKeyboard;

    /**
     * enable search functionality on the fragment
     *
     * @param adapter adapter to implement filtering on
     */
    protected void enableSearch(GenericAsyncAdapter adapter) {
        enableSearch(adapter, false);
    }

    /**
     * enable search functionality on the fragment
     *
     * @param adapter      adapter to implement filtering on
     * @param remoteFilter use remote filtering?
     */
    protected void enableSearch(GenericAsyncAdapter adapter, boolean remoteFilter) {
        // Call after views are injected, since the list and filter views are passed to bind.
        // Search then stays enabled for the fragment's lifetime.
        searchEnabled = true;

        this.adapter = adapter;
        this.remoteFilter = remoteFilter;

        filterHandler.bind(mainActivity, this.adapter, genericListView, genericListViewFilterContainer, genericListViewFilter, this.remoteFilter);
    }

    /**
     * The banner starts hidden and is shown only later, by a keyboard-hide event, and only if it
     * has a sponsor.
     */
    @AfterViews
    protected void afterViewsGenericListFragment() {
        //Hide sponsor
        randomSponsorBannerView.setVisibility(View.GONE);

        // set theme to the filter view
        appThemeService.setTheme(genericListViewFilterContainer);

        // set list view divider color
        if (!StringUtils.isNullOrEmpty(organizationManager.getAppTheme().getListSeparatorColor())) {
            // The divider is applied only when the theme defines a separator colour. The value
            // must be a string Color.parseColor accepts, such as "#RRGGBB", and its height is 1 dp
            // converted to pixels.
            genericListView.setDivider(new ColorDrawable(Color.parseColor(organizationManager.getAppTheme().getListSeparatorColor())));
            genericListView.setDividerHeight(DisplayUtils.dpToPx(1, mainActivity));
        }
    }

    /**
     * Builds the helper once from the activity container, which is cast to FrameLayout. Any
     * exception is printed and softKeyboard stays null, so the next onResume tries again.
     */
    @UiThread
    public void setupSoftKeyboard() {
        if (softKeyboard == null) {
            try {
                //Create software keyboard helper
                final FrameLayout actContainer = (FrameLayout) mainActivity.findViewById(R.id.container);
                softKeyboard = new SoftKeyboard(actContainer);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Returns early when the banner view is not bound. A banner without a sponsor is always
     * hidden. Example: a keyboard-hide event passes true, but a sponsorless banner stays GONE.
     */
    @UiThread
    protected void setSponsorVisibility(boolean visible) {
        if (randomSponsorBannerView == null) {
            return;
        }
        if (randomSponsorBannerView.getSponsor() == null) {
            randomSponsorBannerView.setVisibility(View.GONE);
        } else {
            randomSponsorBannerView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * on resume re-bind filter listeners if search is enabled
     */
    @Override
    public void onResume() {
        super.onResume();

        // Re-binds only after enableSearch has run and views exist, reusing the stored adapter and
        // filter mode.
        if (filterHandler != null && genericListViewFilter != null && searchEnabled) {
            filterHandler.bind(mainActivity, this.adapter, genericListView, genericListViewFilterContainer, genericListViewFilter, this.remoteFilter);
        }

        setupSoftKeyboard();
    }

    @Override
    public void onAttach(Context context) {
        // Registration here pairs with the unregister in onDestroy, so the keyboard subscribers
        // below fire while the fragment is attached.
        super.onAttach(context);

        //Register for events
        EventBus.getDefault().register(this);
    }

    /**
     * on destroy stop the keyboard listener and release the adapter
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        //Stop keyboard listener
        if (softKeyboard != null) {
            softKeyboard.stopKeyboardListener();
        }

        // Releases the adapter that enableSearch stored; adapters never passed to enableSearch are
        // not released here.
        if (adapter != null) {
            adapter.onDestroy();
        }

        //Unregister for events
        EventBus.getDefault().unregister(this);
    }

    /**
     * Keyboard hide requests the banner visible and keyboard show hides it, both subject to the
     * sponsor check in setSponsorVisibility.
     */
    @Subscribe
    public void onSoftKeyboardHide(SoftKeyboardHideEvent event) {
        setSponsorVisibility(true);
    }

    @Subscribe
    public void onSoftKeyboardShow(SoftKeyboardShowEvent event) {
        setSponsorVisibility(false);
    }
}
