/*
 * Row for one newsfeed category of a contact, made of a name label and a subscription switch. bind
 * fills both from a NewsfeedCategorySubscription and attaches listeners that post to the default
 * EventBus. Tapping the name posts an OpenFragmentEvent for a ContactNewsFragment, and tapping the
 * switch posts a ContactSubscriptionChangedEvent. The view does not store the subscription itself.
 * The view fields are set only after inflation, so bind must run after it.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ContactSubscriptionChangedEvent;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment_;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;

import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * View for a contact/category item within contact subscription settings
 *
 */
@EViewGroup(R.layout.contact_subscription_item)
public class ContactSubscriptionItemView extends LinearLayout {

  public TextView getName() {
    return name;
  }

  public Switch getSubscriptionSwitch() {
    return subscriptionSwitch;
  }

  @ViewById(R.id.contactSubscriptionName)
  protected TextView name;

  @ViewById(R.id.contactSubscriptionSwitch)
  protected Switch subscriptionSwitch;

  /**
   * Kept in a field that the click listeners read at click time, so after a rebind they use the
   * latest category id.
   */
  private int categoryId;

  public ContactSubscriptionItemView(Context context) {
    super(context);
  }

  public ContactSubscriptionItemView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public ContactSubscriptionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  public void bind(final NewsfeedCategorySubscription category, final int contactId) {
    categoryId = category.getId();

    name.setText(category.getName());
    name.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // The fragment is built only on tap, titled with the category name and scoped to this
        // contact and category.
        Fragment fragment = ContactNewsFragment_.builder()
            .contactId(contactId)
            .categoryId(categoryId)
            .title(category.getName())
            .build();
        EventBus.getDefault().post(new OpenFragmentEvent(fragment, true));
      }
    });
    // Setting the state in code does not fire the click listener, so binding posts no subscription
    // event.
    subscriptionSwitch.setChecked(category.isSubscribed());
    subscriptionSwitch.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        // A Switch toggles before its click listener runs, so isChecked here is the state the user
        // just chose.
        EventBus.getDefault().post(new ContactSubscriptionChangedEvent(categoryId, subscriptionSwitch.isChecked()));
      }
    });
  }
}
