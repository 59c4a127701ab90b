/*
 * Builds the item view in code and binds its child views into the superclass's fields. The
 * constructor registers the view as a listener on its own notifier. build then calls
 * onFinishInflate, which inflates the layout into this view once and notifies. So name and
 * subscriptionSwitch are bound before the superclass's onFinishInflate runs.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Subclass that inflates the layout and binds the name and switch views.
 */
public final class ContactSubscriptionItemView_ extends com.pelnonix.schoolinfocore.view.ContactSubscriptionItemView
        implements HasViews, OnViewChangedListener {

    /**
     * Guards against inflating twice when onFinishInflate is called both by build and by the
     * framework.
     */
    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public ContactSubscriptionItemView_(Context context) {
        super(context);
        init_();
    }

    public static ContactSubscriptionItemView build(Context context) {
        ContactSubscriptionItemView_ instance = new ContactSubscriptionItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.contact_subscription_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // The static notifier is swapped in only long enough to register this view, then the
        // previous one is restored, so any view being built around it keeps its own.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        name = (TextView) hasViews.findViewById(R.id.contactSubscriptionName);
        subscriptionSwitch = (Switch) hasViews.findViewById(R.id.contactSubscriptionSwitch);
    }
}
