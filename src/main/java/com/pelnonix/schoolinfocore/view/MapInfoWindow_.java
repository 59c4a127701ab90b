/*
 * Produces MapInfoWindow instances bound to R.layout.map_info_window. init_ registers the view
 * with its own notifier inside a swap of the current notifier. onFinishInflate inflates the layout
 * once and fires the notifier, and onViewChanged then looks up the title, address and image views
 * into the parent's fields. No manager is injected, since the parent class declares none.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class MapInfoWindow_
    extends MapInfoWindow
    implements HasViews, OnViewChangedListener
{

    private boolean alreadyInflated_ = false;

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    public MapInfoWindow_(Context context) {
        super(context);
        init_();
    }

    /**
     * build calls onFinishInflate itself because a view made in code is not inflated by the
     * framework; bind must only run after this.
     */
    public static MapInfoWindow build(Context context) {
        MapInfoWindow_ instance = new MapInfoWindow_(context);
        instance.onFinishInflate();
        return instance;
    }

    @Override
    public void onFinishInflate() {
        if (!alreadyInflated_) {
            alreadyInflated_ = true;
            inflate(getContext(), R.layout.map_info_window, this);
            onViewChangedNotifier_.notifyViewChanged(this);
        }
        super.onFinishInflate();
    }

    private void init_() {
        OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        OnViewChangedNotifier.replaceNotifier(previousNotifier_);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        infoWindowAddress2 = ((TextView) hasViews.findViewById(R.id.infoWindowAddress2));
        infoWindowTitle = ((TextView) hasViews.findViewById(R.id.infoWindowTitle));
        infoWindowImage = ((ImageView) hasViews.findViewById(R.id.infoWindowImage));
        infoWindowAddress1 = ((TextView) hasViews.findViewById(R.id.infoWindowAddress1));
    }

}
