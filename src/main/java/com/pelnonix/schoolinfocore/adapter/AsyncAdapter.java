/*
 * Base adapter for lists filled by a blocking load. beginLoad runs on a worker, tells the
 * listener, may show the progress indicator and calls the subclass's beginLoadInternal.
 * loadFinished then runs on the UI thread: it lets the subclass look at the results, swaps them in
 * and redraws. The listener and the progress flag are read when beginLoad runs, so set them before
 * calling it.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

/**
 * Loads its items in the background through beginLoadInternal and tells the listener when the
 * results are in.
 */
@EBean
public abstract class AsyncAdapter<T> extends BaseAdapter {

    @RootContext
    protected Context context;
    @Bean
    protected RestService restClient;
    @Bean
    protected OrganizationManager organizationManager;

    protected List<T> items = new ArrayList<T>();
    protected String filter;
    protected AsyncAdapterListener listener;
    private boolean showProgress = true;

    public void setListener(AsyncAdapterListener listener) {
        this.listener = listener;
    }

    public void setFilter(String filter) {
        this.filter = filter;
    }

    public void setShowProgress(boolean showProgress) {
        this.showProgress = showProgress;
    }

    /**
     * Runs on a worker thread; returns null when the load failed.
     */
    protected abstract List<T> beginLoadInternal();

    @Background
    public void beginLoad() {
        if (listener != null) {
            // This call happens on the worker thread, not on the UI thread.
            listener.loadingStarted();
        }
        if (showProgress) {
            ProgressIntentReceiver.broadcastProgressShowIntent(context);
        }
        // beginLoadInternal blocks the worker until it returns, and its result, possibly null, is
        // passed to the UI thread unchanged.
        loadFinished(beginLoadInternal());
    }

    /**
     * Replaces the items with the results, so a failed load (null) leaves the list empty.
     */
    @UiThread
    public void loadFinished(List<T> results) {
        boolean success = results != null;
        try {
            // If the hook throws, items keeps its old list and the listener is told the load
            // failed; the hide broadcast and the redraw still follow.
            loadFinishedInternal(results);
            items = results;
        } catch (Exception ex) {
            success = false;
        }

        if (listener != null) {
            // No error list is ever passed here.
            listener.loadingFinished(success, null);
        }
        // Sent even when showProgress was false and no show broadcast went out.
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
        notifyDataSetChanged();
    }

    /**
     * Hook run on the UI thread before the results are taken over.
     */
    protected void loadFinishedInternal(List<T> results) {
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they do not stay the same across reloads.
        return position;
    }

    public void onDestroy() {
    }
}
