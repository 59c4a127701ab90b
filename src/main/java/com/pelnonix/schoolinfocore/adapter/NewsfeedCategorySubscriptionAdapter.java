/*
 * List adapter that shows the organization's newsfeed categories from a MyAlerts object, one
 * NewsfeedCategoryListItem row each. The shared listener is handed to every row, so a toggle
 * reports the category id and the new subscribed state.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem;
import com.pelnonix.schoolinfocore.view.NewsfeedCategoryListItem_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;

@EBean
public class NewsfeedCategorySubscriptionAdapter  extends BaseAdapter {

    protected MyAlerts myAlerts;

    @RootContext
    protected Context context;

    protected NewsfeedCategorySubscriptionChangedListener subscriptionChangedListener;

    public MyAlerts getMyAlerts() {
        return myAlerts;
    }

    /**
     * Setting the alerts calls notifyDataSetChanged so the list redraws with the new categories.
     */
    public void setMyAlerts(MyAlerts myAlerts) {
        this.myAlerts = myAlerts;
        notifyDataSetChanged();
    }

    public void setSubscriptionChangedListener(NewsfeedCategorySubscriptionChangedListener subscriptionChangedListener) {
        this.subscriptionChangedListener = subscriptionChangedListener;
    }

    /**
     * Returns zero rows while the alerts or their category list are null, so getItem is not
     * reached with missing data.
     */
    @Override
    public int getCount() {
        return myAlerts != null && myAlerts.getOrganizationCategories() != null
                ? myAlerts.getOrganizationCategories().size() : 0;
    }

    @Override
    public NewsfeedCategorySubscription getItem(int position) {
        return myAlerts.getOrganizationCategories().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NewsfeedCategoryListItem item;

        // Recycled views are cast directly, which relies on the list holding only rows of this
        // type.
        if (convertView != null) {
            item = (NewsfeedCategoryListItem) convertView;
        } else {
            item = NewsfeedCategoryListItem_.build(context);
        }

        // The listener is null if it was never set, and it is passed to the row as it is.
        item.bind(getItem(position), subscriptionChangedListener);

        return item;
    }

    public interface NewsfeedCategorySubscriptionChangedListener {

        void subscriptionChanged(int categoryId, boolean subscribed);

    }

}
