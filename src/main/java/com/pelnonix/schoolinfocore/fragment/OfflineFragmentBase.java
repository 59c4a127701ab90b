/*
 * Shows a list with an optional search bar and swaps it for a themed empty-message panel when the
 * list has no content. A subclass passes its SiaCellAdapter to enableFilter after the views are
 * bound: the search bar appears only when forced or when the adapter holds at least 10 items, and
 * each query change re-filters that adapter. The fragment registers on the default EventBus from
 * attach until destroy, so a NoContentEvent posted in that window hides the list and filter and
 * shows the event's message.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.SiaCellAdapter;
import com.pelnonix.schoolinfocore.event.NoContentEvent;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.util.DisplayUtils;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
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
public class OfflineFragmentBase extends SponsorFragmentBase {
    @Bean
    protected AppThemeService appThemeService;
    @ViewById(R.id.genericListViewFilterContainer)
    protected SiaShadowLayout filterContainer;
    @ViewById(R.id.genericListViewFilter)
    protected android.support.v7.widget.SearchView filterText;
    @ViewById(R.id.emptyMessage)
    protected TextView emptyMessage;
    @ViewById(R.id.emptyMessageHolder)
    protected SiaShadowLayout emptyMessageHolder;
    private SiaCellAdapter filterAdapter;
    @ViewById
    protected SiaListView genericListView;

    /**
     * Defaults to not forcing, so the search bar depends on the item count.
     */
    protected void enableFilter(SiaCellAdapter adapter) {
        enableFilter(adapter, false);
    }

    protected void enableFilter(SiaCellAdapter adapter, boolean force) {
        // Kept even when the bar stays hidden, so refreshAdapterFilter still reaches this adapter.
        filterAdapter = adapter;

        if (!force) {
            // A null adapter, or one with 9 items, skips the search bar and puts focus on the
            // list; 10 items or more shows it.
            if (adapter == null || adapter.countAllItems() < 10) {
                Utils.setFocusDelayed(genericListView);
                return;
            }
        }
        filterContainer.setVisibility(View.VISIBLE);

        // Expanded and non-iconified, the SearchView shows as an open text field rather than a
        // search icon.
        filterText.setActivated(true);
        filterText.onActionViewExpanded();
        filterText.setQueryHint(getString(R.string.search));
        filterText.setFocusable(true);
        filterText.setIconified(false);
        // Returning false from both callbacks leaves the SearchView's default handling in place;
        // only text changes re-filter.
        filterText.setOnQueryTextListener(new android.support.v7.widget.SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String newText) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                refreshAdapterFilter(newText);

                return false;
            }
        });
        // Drops the focus the field gained when it was expanded.
        filterText.clearFocus();
    }

    /**
     * Runs on the main thread, so it can be called from any thread; it does nothing until
     * enableFilter has stored an adapter.
     */
    @UiThread
    protected void refreshAdapterFilter(CharSequence s) {
        if (filterAdapter != null)
            filterAdapter.getFilter().filter(s);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // EventBus throws if an object is registered twice, hence the check.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @AfterViews
    protected void afterViewsOfflineFragmentBase() {
        appThemeService.setTheme(filterContainer);
        // The divider is replaced only when the theme gives a colour; Color.parseColor accepts
        // strings such as "#CCCCCC" and throws on unparsable text. The height is 1 dp converted to
        // pixels.
        if (!StringUtils.isNullOrEmpty(organizationManager.getAppTheme().getListSeparatorColor())) {
            genericListView.setDivider(new ColorDrawable(Color.parseColor(organizationManager.getAppTheme().getListSeparatorColor())));
            genericListView.setDividerHeight(DisplayUtils.dpToPx(1, mainActivity));
        }

        genericListView.requestFocus();
    }

    /**
     * Runs on whichever thread posts the event; showEmptyMessage moves the view changes to the
     * main thread.
     */
    @Subscribe
    public void onNoContent(NoContentEvent event) {
        showEmptyMessage(event.getMessage());
    }

    @UiThread
    protected void showEmptyMessage(String message) {
        // The null checks cover events that arrive before the views are bound.
        if (genericListView != null) {
            genericListView.setVisibility(View.GONE);
        }
        if (filterContainer != null)
            filterContainer.setVisibility(View.GONE);

        if (emptyMessage != null && emptyMessageHolder != null) {
            emptyMessage.setText(message);
            appThemeService.setTheme(emptyMessageHolder);
            emptyMessageHolder.setVisibility(View.VISIBLE);
        }
    }
}
