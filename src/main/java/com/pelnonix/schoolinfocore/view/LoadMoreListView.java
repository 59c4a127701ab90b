/*
 * Sits between the list and the caller's scroll listener. setOnScrollListener keeps the caller's
 * listener and registers this view, and onScroll forwards each event before deciding whether to
 * ask for more. The loading flag is set before onLoadMore and cleared only by onLoadMoreComplete.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * List that asks its listener for more items when it is scrolled to the last row. One request
 * runs at a time: the next is asked for only after onLoadMoreComplete.
 */
public class LoadMoreListView extends SiaListView implements AbsListView.OnScrollListener {

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    // Set from SiaListView's constructor, so it must have no initializer here.
    private OnScrollListener scrollListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean loading;
    /**
     * Independent of loading: while true no request is made, and turning it off again lets the
     * next scroll to the end ask again.
     */
    private boolean disableLoading;

    public LoadMoreListView(Context context) {
        super(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Keeps the given listener and forwards to it, so SiaListView's scroll events still go out.
     */
    @Override
    public void setOnScrollListener(OnScrollListener listener) {
        scrollListener = listener;
        super.setOnScrollListener(this);
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener) {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setDisableLoading(boolean disableLoading) {
        this.disableLoading = disableLoading;
    }

    public void onLoadMoreComplete() {
        loading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // The last row is visible when first plus visible reaches the total, e.g. 10 + 5 >= 15.
        // The total > 0 check stops an empty list, where 0 + 0 >= 0, from asking.
        if (onLoadMoreListener != null && !loading && !disableLoading && totalItemCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount) {
            loading = true;
            onLoadMoreListener.onLoadMore();
        }
    }
}
