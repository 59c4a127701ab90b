/*
 * Lists the newsfeed category subscriptions of a single contact, taken from the inherited myAlerts
 * data. The id set by setContactId selects whose categories getCount, getItem and getView read.
 * Each row is bound with that id and with the listener stored by this class.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.view.View;
import android.view.ViewGroup;

import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class ContactNewsfeedCategorySubscriptionAdapter extends NewsfeedCategorySubscriptionAdapter {

    protected int contactId;
    /**
     * The override stores the listener here, and getView hands it to every row.
     */
    protected NewsfeedCategorySubscriptionChangedListener subscriptionChangedListener;

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @Override
    public void setSubscriptionChangedListener(NewsfeedCategorySubscriptionChangedListener listener) {
        this.subscriptionChangedListener = listener;
    }

    /**
     * Recomputed on every call. If there are no alerts, no contact matches, or the categories are
     * null, it returns an empty list, so getCount returns 0.
     */
    private List<NewsfeedCategorySubscription> getContactCategories() {
        List<NewsfeedCategorySubscription> items;
        if (myAlerts == null) {
            items = new ArrayList<>();
        } else {
            ContactNewsfeedCategorySubscription contact = null;
            // The loop keeps scanning after a hit, so when contact ids repeat, the last match
            // wins.
            for (ContactNewsfeedCategorySubscription sub : myAlerts.getContactCategories()) {
                if (sub.getContactId() == contactId)
                    contact = sub;
            }
            if (contact == null || contact.getCategories() == null) {
                items = new ArrayList<>();
            } else {
                items = contact.getCategories();
            }
        }
        return items;
    }

    @Override
    public int getCount() {
        return getContactCategories().size();
    }

    @Override
    public NewsfeedCategorySubscription getItem(int i) {
        return getContactCategories().get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position, so a row gets a different id if the list shifts.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        NewsfeedCategoryListItem itemView;
        // A recycled row is reused; a new row is built only when none is offered.
        if (view != null)
            itemView = (NewsfeedCategoryListItem) view;
        else
            itemView = NewsfeedCategoryListItem_.build(context);

        itemView.setContactId(contactId);
        itemView.bind(getItem(i), subscriptionChangedListener);

        return itemView;
    }
}
