/*
 * Shows one newsfeed category with a subscribe switch for the current organization. bind stores
 * the category and listener, fills the name and switch, and, when a contact id was set beforehand,
 * makes the name open that contact's news for the category. Turning the switch updates the
 * category object, stores the choice in PreferencesManager keyed by organization and category id,
 * and reports it to the listener.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsfeedCategorySubscriptionAdapter;
import com.pelnonix.schoolinfocore.event.OpenFragmentEvent;
import com.pelnonix.schoolinfocore.fragment.ContactNewsFragment_;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.CheckedChange;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.list_item_newsfeedcategory)
public class NewsfeedCategoryListItem extends RelativeLayout {

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @ViewById
    protected TextView newsfeedCategoryName;
    @ViewById
    protected Switch newsfeedCategoryToggle;

    /**
     * Zero means no contact, in which case bind adds no click handler to the name; setContactId
     * has to run before bind to count.
     */
    protected int contactId;

    private NewsfeedCategorySubscriptionAdapter.NewsfeedCategorySubscriptionChangedListener listener;
    private NewsfeedCategorySubscription newsfeedCategory;

    public NewsfeedCategorySubscription getNewsfeedCategory() {
        return newsfeedCategory;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @CheckedChange(R.id.newsfeedCategoryToggle)
    protected void newsfeedCategoryToggleClick() {
        // bind sets the listener before calling setChecked, so a state change made by bind can
        // reach this handler; the isShown check limits handling to a switch that is currently
        // visible.
        if (listener != null && newsfeedCategoryToggle.isShown()) {
            newsfeedCategory.setSubscribed(newsfeedCategoryToggle.isChecked());
            if (newsfeedCategoryToggle.isChecked()) {
                preferencesManager.enableNewsfeedCategory(organizationManager.getCurrentOrgId(), newsfeedCategory.getId());
            } else {
                preferencesManager.disableNewsfeedCategory(organizationManager.getCurrentOrgId(), newsfeedCategory.getId());
            }

            listener.subscriptionChanged(newsfeedCategory.getId(), newsfeedCategoryToggle.isChecked());
        }
    }

    public NewsfeedCategoryListItem(Context context) {
        super(context);
    }

    public void bind(NewsfeedCategorySubscription newsfeedCategory, NewsfeedCategorySubscriptionAdapter.NewsfeedCategorySubscriptionChangedListener listener) {
        this.listener = listener;
        this.newsfeedCategory = newsfeedCategory;

        newsfeedCategoryName.setText(newsfeedCategory.getName());
        newsfeedCategoryToggle.setChecked(newsfeedCategory.isSubscribed());

        // categoryId and categoryName are copied now, but contactId is read from the field when
        // the name is tapped, so a later setContactId changes which contact is opened.
        if (contactId != 0) {
            final int categoryId = newsfeedCategory.getId();
            final String categoryName = newsfeedCategory.getName();

            newsfeedCategoryName.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Fragment fragment = ContactNewsFragment_.builder().contactId(contactId).categoryId(categoryId).title(categoryName).build();
                    // Opening is handed to the default EventBus; whichever subscriber handles
                    // OpenFragmentEvent shows the fragment.
                    EventBus.getDefault().post(new OpenFragmentEvent(fragment, true));
                }
            });
        }
    }
}
