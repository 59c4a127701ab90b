/*
 * Connects a SearchView to a FilterableAsyncAdapter so that typing filters a ListView. bind stores
 * the views and adapter and calls register, which either hides the filter container or installs a
 * query listener. Each query change reaches refreshAdapterFilter, which sets the filter, starts a
 * reload for remote adapters and redraws the list. Remote filtering is debounced through a Timer
 * whose own thread calls refreshAdapterFilter, which is why that method is marked to run on the UI
 * thread.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.Activity;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.FilterableAsyncAdapter;
import com.pelnonix.schoolinfocore.service.OrganizationManager;

import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class SiaListViewFilterHandler {

	@Bean
	protected OrganizationManager organizationManager;

    private Activity activity;
	private FilterableAsyncAdapter filterAdapter;
	private Timer filterTimer = new Timer();
	private final long MAX_FILTER_DELAY = 1000;
    private SearchView filterEditText;
    private ListView listView;
    private View filterContainer;
    private boolean remote;

	public SiaListViewFilterHandler() {}

    /**
     * Does nothing unless the activity, adapter, list view and search view are all non-null. The
     * remote flag chooses between immediate and delayed filtering.
     */
    public void bind(Activity activity, FilterableAsyncAdapter filterAdapter, ListView listView, View filterContainer, SearchView filterEditText, boolean remote) {
        if (filterAdapter != null && listView != null && filterEditText != null && activity != null) {
            this.filterContainer = filterContainer;
            this.activity = activity;
	        this.filterAdapter = filterAdapter;
            this.listView = listView;
            this.filterEditText = filterEditText;
            this.remote = remote;

            register(activity);
        }
    }

    private void register(final Activity activity) {
		if (this.filterAdapter != null) {
            // Copied into a final local so the anonymous listener can read it.
            final boolean isRemote = this.remote;

            // disable search only if it's not remote
            if (this.filterAdapter.getCount() < 10 && !this.remote) {
                this.filterContainer.setVisibility(View.GONE);
            }
            else {
                this.filterContainer.setVisibility(View.VISIBLE);
                this.filterEditText.setActivated(true);
                this.filterEditText.onActionViewExpanded();
                this.filterEditText.setQueryHint(activity.getString(R.string.search));
                this.filterEditText.setFocusable(true);
                this.filterEditText.setIconified(false);
                this.filterEditText.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String query) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(final String newText) {
                        if (filterTimer != null) {
                            // Cancelling on every change discards a pending remote refresh. A
                            // cancelled Timer cannot schedule again, so a new one is created for
                            // each remote change.
                            filterTimer.cancel();
                        }

                        if (isRemote) {
                            filterTimer = new Timer();
                            // Only the last change within one second triggers a remote load:
                            // typing "a" then "b" quickly cancels the "a" task, and only "ab"
                            // runs, one second after the last key.
                            filterTimer.schedule(new TimerTask() {
                                public void run() {
                                    refreshAdapterFilter(newText);
                                }
                            }, MAX_FILTER_DELAY); // 1000 delay
                        }
                        else {
                            refreshAdapterFilter(newText);
                        }
                        return false;
                    }
                });
                this.filterEditText.clearFocus();
            }
		}
	}

	@UiThread
	protected void refreshAdapterFilter(String newText) {
		if (this.filterAdapter != null) {
			this.filterAdapter.setFilter(newText);
            // Remote adapters must load again for the new filter, while local ones only need the
            // list redrawn.
            if (this.remote) {
                this.filterAdapter.beginLoad();
            }
		}
        if (this.listView != null) {
		    this.listView.invalidateViews();
        }
	}
}
