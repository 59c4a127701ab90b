/*
 * Builds a DrawerItemView whose child views come from R.layout.drawer_item and whose
 * organizationManager is filled in at construction. The constructor registers the instance for
 * view-change callbacks and injects the manager. onFinishInflate then inflates the layout once,
 * and the callback looks up the three child views into the parent's fields. build is the entry
 * point for code that creates the view directly.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DrawerItemView_ extends DrawerItemView implements HasViews, OnViewChangedListener {

  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public DrawerItemView_(Context context) {
    super(context);
    init_();
  }

  /**
   * A view constructed in code does not get onFinishInflate from the framework, so build calls it
   * to inflate and bind the children before returning.
   */
  public static DrawerItemView build(Context context) {
    DrawerItemView_ instance = new DrawerItemView_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    // Guards against a second inflation when both build and the framework call this method.
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.drawer_item, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    OnViewChangedNotifier previousNotifier_ = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    organizationManager = OrganizationManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier_);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    iconImageView = (ImageView) hasViews.findViewById(R.id.iconImageView);
    drawerItemContainer = (RelativeLayout) hasViews.findViewById(R.id.drawerItemContainer);
    drawerItemText = (TextView) hasViews.findViewById(R.id.drawerItemText);
  }
}
