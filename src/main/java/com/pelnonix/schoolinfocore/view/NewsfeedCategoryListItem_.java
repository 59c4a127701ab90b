/*
 * Supplies NewsfeedCategoryListItem with its services and view references, and wires its switch.
 * The constructor fetches the preferences and organization manager singletons while this
 * instance's own notifier is installed. onFinishInflate inflates list_item_newsfeedcategory once
 * and fires that notifier, which calls onViewChanged to look up the name label and the toggle
 * switch. build is the entry point for items created in code, because it calls onFinishInflate
 * itself.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NewsfeedCategoryListItem_
  extends NewsfeedCategoryListItem
  implements HasViews, OnViewChangedListener
{

  /**
   * Set on the first onFinishInflate so a second call skips inflation and notification and only
   * reaches the superclass.
   */
  private boolean alreadyInflated_ = false;

  private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

  public NewsfeedCategoryListItem_(Context context) {
    super(context);
    init_();
  }

  /**
   * A view constructed in code gets no inflation callback, so build calls onFinishInflate
   * directly; without it the child views and fields stay null.
   */
  public static NewsfeedCategoryListItem build(Context context) {
    NewsfeedCategoryListItem_ instance = new NewsfeedCategoryListItem_(context);
    instance.onFinishInflate();
    return instance;
  }

  @Override
  public void onFinishInflate() {
    if (!alreadyInflated_) {
      alreadyInflated_ = true;
      inflate(getContext(), R.layout.list_item_newsfeedcategory, this);
      onViewChangedNotifier_.notifyViewChanged(this);
    }
    super.onFinishInflate();
  }

  private void init_() {
    // Swaps in this instance's notifier so the registration below attaches to it, then restores
    // the previous one so other views are not affected.
    OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
    OnViewChangedNotifier.registerOnViewChangedListener(this);
    preferencesManager = PreferencesManager_.getInstance_(getContext());
    organizationManager = OrganizationManager_.getInstance_(getContext());
    OnViewChangedNotifier.replaceNotifier(previousNotifier);
  }

  @Override
  public void onViewChanged(HasViews hasViews) {
    newsfeedCategoryName = ((TextView) hasViews.findViewById(R.id.newsfeedCategoryName));
    newsfeedCategoryToggle = ((Switch) hasViews.findViewById(R.id.newsfeedCategoryToggle));
    // If the layout has no switch, no listener is attached and the field stays null.
    if (newsfeedCategoryToggle!= null) {
      newsfeedCategoryToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {


        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
          NewsfeedCategoryListItem_.this.newsfeedCategoryToggleClick();
        }

      }
      );
    }
  }

}
