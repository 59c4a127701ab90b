/*
 * Creates NewsItemListItemView rows bound to R.layout.list_item_news_item. The constructor's init_
 * registers the view as a change listener and injects organizationManager before anything is
 * inflated. onFinishInflate then inflates the layout once and fires the notifier, whose callback
 * looks up the seven child views and finally runs afterViews.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsItemListItemView_
    extends NewsItemListItemView
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public NewsItemListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Use build for rows created in code; it triggers the one-time inflation that the framework
     * would otherwise do.
     */
    public static NewsItemListItemView build(Context context) {
        NewsItemListItemView_ instance = new NewsItemListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_news_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // The manager must be set here, ahead of inflation, because afterViews reads its current
        // color during the view-change callback.
        organizationManager = OrganizationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        newsItemListItemCreatedBy = ((TextView) hasViews.findViewById(R.id.newsItemListItemCreatedBy));
        newsItemListItemContainer = ((LinearLayout) hasViews.findViewById(R.id.newsItemListItemContainer));
        newsItemListItemImage = ((ImageView) hasViews.findViewById(R.id.newsItemListItemImage));
        newsItemListItemCreatedAt = ((TextView) hasViews.findViewById(R.id.newsItemListItemCreatedAt));
        newsItemListItemTitle = ((TextView) hasViews.findViewById(R.id.newsItemListItemTitle));
        newsItemListItemCategories = ((TextView) hasViews.findViewById(R.id.newsItemListItemCategories));
        newsItemListItemBody = ((TextView) hasViews.findViewById(R.id.newsItemListItemBody));

        // afterViews runs only after every field above is assigned, since it reads
        // newsItemListItemContainer; calling it earlier would find the container still null.
        afterViews();
    }

}
