package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

/**
 * Supports returning paged data.
 */
@EBean
public abstract class PagedAsyncAdapter<T> extends AsyncAdapter<T> {

    private boolean isBusy;
    private boolean isLastPage;
    private int currentPage = 1;


    public int getCurrentPage() {
        return currentPage;
    }

    /**
     * Runs in the background; a call made while a page is still loading is ignored, and one made
     * after the last page reports completion at once instead of loading.
     */
    @Override
    @Background
    public void beginLoad() {

        if (isBusy) {
            return;
        }

        if (isLastPage) {
            // Passing null still runs the completion path, which clears isBusy and tells the
            // listener.
            loadFinished(null);
            return;
        }

        isBusy = true;

        super.beginLoad();
    }

    @Override
    public void loadFinished(List<T> results) {

        // An empty or null page marks the end, so beginLoad stops fetching from then on;
        // currentPage only advances past pages that held results.
        if (results == null || results.size() == 0) {
            isLastPage = true;
        } else {
            setShowProgress(false);
            currentPage++;
        }

        boolean success = true;
        try {

            loadFinishedInternal(results);

            if (results != null)
                items.addAll(results);

        } catch (Exception ex) {
            success = false;
        }

        if (listener != null) {
            listener.loadingFinished(success, null);
            ProgressIntentReceiver.broadcastProgressHideIntent(context);
            notifyDataSetChanged();
        }

        // Cleared last, even when loadFinishedInternal throws, so a failed page does not block
        // further loads.
        isBusy = false;
    }
}
