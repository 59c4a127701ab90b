/*
 * Creates the badge item view in code and binds its one image view into the superclass field. The
 * constructor registers this view with its own notifier. build then calls onFinishInflate, which
 * inflates the layout once and notifies, so the image field is set before the superclass's
 * onFinishInflate runs.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout and binds the badge image view.
 */
public final class StudentBadgeListItemView_ extends com.pelnonix.schoolinfocore.view.StudentBadgeListItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Set on first inflation so that a second onFinishInflate, from build and from the framework,
     * does not inflate the layout again.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public StudentBadgeListItemView_(Context context) {
        super(context);
        init_();
    }

    public static StudentBadgeListItemView build(Context context) {
        StudentBadgeListItemView_ instance = new StudentBadgeListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_studentbadge, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // findViewById returns null if the layout lacks this id, leaving the field null.
        studentBadgeListItemImage = (ImageView) hasViews.findViewById(R.id.studentBadgeListItemImage);
    }
}
