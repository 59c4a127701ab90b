/*
 * Loads a list one page at a time. Each non-empty page is appended to the items and advances the
 * page counter; once a load returns no items, later loads only report completion. A busy flag
 * drops calls made while a page loads. Only loadFinished clears that flag, so every page load must
 * end there.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EBean;

@EBean
public abstract class GenericPagedAsyncAdapter<T extends ISiaCellModel> extends GenericAsyncAdapter<T> {
    /**
     * Starts at 1 and rises by one per non-empty page.
     */
    private int currentPage = 1;
    protected boolean isLastPage;
    private boolean isBusy;


    public int getCurrentPage() {
        return currentPage;
    }

    public void setCurrentPage(int currentPage) {
        this.currentPage = currentPage;
    }

    @Background
    public void beginLoad() {
        // A call made while a page is loading is ignored; a finished loader still calls
        // loadFinished, so listeners get a completion callback.
        if (isBusy) {
            return;
        }
        if (isLastPage) {
            loadFinished(null);
        } else {
            isBusy = true;
            super.beginLoad();
        }
    }

    @Override
    public void loadFinished(List<T> items) {
        // A null or empty page marks the end. Example: pages of 20, 20, then 0 items leave
        // currentPage at 3 and isLastPage true.
        if (items == null || items.size() == 0) {
            isLastPage = true;
        } else {
            setShowProgress(false);
            currentPage++;
        }

        boolean success = true;

        // A failure in loadFinishedInternal or in the append is swallowed and reported to the
        // listener only as success false.
        try {
            loadFinishedInternal(items);
            if (items != null) {
                this.items.addAll(items);
            }
        } catch (Exception ignored) {
            success = false;
        }

        // Without a listener, the progress-hide broadcast and notifyDataSetChanged are skipped
        // too.
        if (listener != null) {
            listener.loadingFinished(success, null);

            ProgressIntentReceiver.broadcastProgressHideIntent(context);

            notifyDataSetChanged();
        }

        // Cleared last, even after a failure, so a later beginLoad can run.
        isBusy = false;
    }
}
