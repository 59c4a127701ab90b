/*
 * Creates GridMenuItem instances wired to R.layout.grid_menu_item and to an OrganizationManager.
 * Each constructor runs init_, which briefly makes this instance's notifier the current one,
 * registers the view as its listener and injects the manager, then restores the previous notifier.
 * onFinishInflate inflates the layout into the view once and fires the notifier, whose callback
 * looks up image and title. The three build overloads construct the view and then call
 * onFinishInflate, so views made in code end up in the same state as inflated ones.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class GridMenuItem_
    extends GridMenuItem
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public GridMenuItem_(Context context) {
        super(context);
        init_();
    }

    public GridMenuItem_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public GridMenuItem_(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init_();
    }

    public static GridMenuItem build(Context context) {
        GridMenuItem_ instance = new GridMenuItem_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // alreadyInflated_ keeps the layout from being added twice when build has run and the
        // framework later calls this method again.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.grid_menu_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        organizationManager = OrganizationManager_.getInstance_(getContext());
        // Restoring the earlier notifier keeps the registration scoped to this instance's own
        // notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    public static GridMenuItem build(Context context, AttributeSet attrs) {
        GridMenuItem_ instance = new GridMenuItem_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static GridMenuItem build(Context context, AttributeSet attrs, int defStyleAttr) {
        GridMenuItem_ instance = new GridMenuItem_(context, attrs, defStyleAttr);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        image = ((ImageView) hasViews.findViewById(R.id.gridItemImage));
        title = ((TextView) hasViews.findViewById(R.id.gridItemTitle));
    }

}
