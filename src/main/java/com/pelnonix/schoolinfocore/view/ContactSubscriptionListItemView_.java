/*
 * Concrete subclass that prepares ContactSubscriptionListItemView for bind. Each constructor
 * injects AppThemeService, and the first onFinishInflate inflates contact_subscription into this
 * view and, through the notifier, fills in the three view fields. The build factories construct
 * and inflate in one step. When the view is inflated from XML instead, the framework's own
 * onFinishInflate call does the inflation. Unlike the dialog, it adds no click listeners and no
 * thread dispatching.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * A view which contains contact subscription items
 *
 */
public final class ContactSubscriptionListItemView_
    extends ContactSubscriptionListItemView
    implements HasViews, OnViewChangedListener
{

    /**
     * Ensures the layout is inflated only once, even if both build and the framework call
     * onFinishInflate.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactSubscriptionListItemView_(Context context) {
        super(context);
        init_();
    }

    public ContactSubscriptionListItemView_(Context context, AttributeSet attrs) {
        super(context, attrs);
        init_();
    }

    public ContactSubscriptionListItemView_(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init_();
    }

    public static ContactSubscriptionListItemView build(Context context) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context);
        // Inflating here means the view fields are set before the caller can call bind.
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.contact_subscription, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Temporarily installs this instance's notifier so the listener registration goes to it,
        // then restores the previous one.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    public static ContactSubscriptionListItemView build(Context context, AttributeSet attrs) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    public static ContactSubscriptionListItemView build(Context context, AttributeSet attrs, int defStyle) {
        ContactSubscriptionListItemView_ instance = new ContactSubscriptionListItemView_(context, attrs, defStyle);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each id is looked up within the inflated layout; an id that is not found leaves its
        // field null.
        container = ((LinearLayout) hasViews.findViewById(R.id.contactSubscriptionContainer));
        subscriptionContainerShadow = ((SiaShadowLayout) hasViews.findViewById(R.id.subscriptionContainerShadow));
        subscriptionContainer = ((LinearLayout) hasViews.findViewById(R.id.subscriptionContainer));
    }

}
