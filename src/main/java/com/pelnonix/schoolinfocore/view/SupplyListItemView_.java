/*
 * Wires SupplyListItemView to its layout and services. The constructor looks up the three service
 * singletons and registers the view for view-change notices. build then inflates the layout, which
 * fires onViewChanged to fill every view field. Callers must use build rather than the bare
 * constructor before calling bind, or the view fields stay null.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.AppThemeService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class SupplyListItemView_ extends com.pelnonix.schoolinfocore.view.SupplyListItemView
        implements HasViews, OnViewChangedListener {

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public SupplyListItemView_(Context context) {
        super(context);
        init_();
    }

    /**
     * Calls onFinishInflate by hand because a view created in code never gets the framework's
     * post-inflation call, so this call is what loads the layout.
     */
    public static SupplyListItemView build(Context context) {
        SupplyListItemView_ instance = new SupplyListItemView_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        // The flag stops the layout from being inflated twice if the framework also calls this
        // after inflating the view from XML.
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.list_item_supply_list_item, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        // Installs this instance's notifier while the services are looked up, so listener
        // registrations made meanwhile land here. It then restores the caller's notifier so views
        // created around this one are unaffected.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        appThemeService = AppThemeService_.getInstance_(getContext());
        preferencesManager = PreferencesManager_.getInstance_(getContext());
        organizationManager = OrganizationManager_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        supplyListItemTitle = (TextView) hasViews.findViewById(R.id.supplyListItemTitle);
        supplyListItemImage = (ImageView) hasViews.findViewById(R.id.supplyListItemImage);
        supplyListItemCheck = (ImageView) hasViews.findViewById(R.id.supplyListItemCheck);
        supplyListItemContainer = (SiaShadowLayout) hasViews.findViewById(R.id.supplyListItemContainer);
        supplyListItemMemo = (TextView) hasViews.findViewById(R.id.supplyListItemMemo);
        supplyListItemQuantity = (TextView) hasViews.findViewById(R.id.supplyListItemQuantity);
    }
}
