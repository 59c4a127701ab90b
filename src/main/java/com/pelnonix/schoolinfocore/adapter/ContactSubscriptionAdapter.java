/*
 * Backs a filterable list of contacts, each with its newsfeed category subscriptions, built from a
 * MyAlerts object. setMyAlerts copies the contact entries into two lists: items holds all of them
 * and filteredItems holds those shown. The filter replaces filteredItems. subscriptionChanged and
 * setAllEnabled change the subscribed flag on category objects in items, and the shown rows read
 * these same objects. Filtering also marks each category hidden or visible by whether it matches
 * the text.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.NewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionListItemView;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionListItemView_;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class ContactSubscriptionAdapter extends BaseAdapter implements Filterable {
    @Bean
    protected RestService restService;
    @RootContext
    protected Context context;
    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Full list that the filter reads from; setMyAlerts refills it in place.
     */
    private List<ContactNewsfeedCategorySubscription> items = new ArrayList<>();
    /**
     * Rows shown, read by getCount, getItem and getView. After filtering it is the list the filter
     * built, not a copy of items.
     */
    private List<ContactNewsfeedCategorySubscription> filteredItems = new ArrayList<>();
    private MyAlerts myAlerts;
    private ContactSubscriptionFilter filter = new ContactSubscriptionFilter();

    public MyAlerts getMyAlerts() {
        return myAlerts;
    }

    /**
     * alerts must not be null, since its contact categories are read at once. Both lists are
     * refilled, so a previous filter result is dropped until the filter runs again.
     */
    public void setMyAlerts(MyAlerts alerts) {
        myAlerts = alerts;
        items.clear();
        filteredItems.clear();
        items.addAll(alerts.getContactCategories());
        filteredItems.addAll(alerts.getContactCategories());
        notifyDataSetChanged();
    }

    /**
     * Sets the first category whose id matches and returns. If the same category id appears under
     * several contacts, only the first contact's copy changes.
     */
    public void subscriptionChanged(int categoryId, boolean isSubscribed) {
        if (items != null) {
            for (ContactNewsfeedCategorySubscription item : items) {
                for (NewsfeedCategorySubscription category : item.getCategories()) {
                    if (category.getId() == categoryId) {
                        category.setSubscribed(isSubscribed);
                        return;
                    }
                }
            }
        }
    }

    @UiThread
    public void setAllEnabled(boolean isEnabled) {
        if (items != null) {
            for (ContactNewsfeedCategorySubscription item : items) {
                for (NewsfeedCategorySubscription category : item.getCategories()) {
                    category.setSubscribed(isEnabled);
                }
            }

            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return filteredItems.size();
    }

    @Override
    public ContactNewsfeedCategorySubscription getItem(int i) {
        return filteredItems.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContactSubscriptionListItemView itemView;
        if (view != null)
            itemView = (ContactSubscriptionListItemView) view;
        else
            itemView = ContactSubscriptionListItemView_.build(context);

        itemView.bind(getItem(i));

        return itemView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    /**
     * As android.widget.Filter does, performFiltering runs on a worker thread and publishResults
     * runs on the main thread.
     */
    private class ContactSubscriptionFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence charSequence) {
            // Matching ignores case and surrounding spaces. For example, " Math " becomes "math",
            // which matches a category named "Mathematics".
            String filterString = charSequence.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();

            if (StringUtils.isNullOrEmpty(filterString)) {
                results.values = items;
                results.count = items.size();
            }

            List<ContactNewsfeedCategorySubscription> newFilteredItems = new ArrayList<>();

            for (ContactNewsfeedCategorySubscription contactSubscription : items) {
                boolean atLeastOneCategoryHasString = false;
                boolean nameHasString = contactSubscription.getDisplayName() != null &&
                        contactSubscription.getDisplayName().toLowerCase().contains(filterString);
                // Every category's hidden flag is rewritten on each pass, so flags left by the
                // previous query are always replaced.
                for (NewsfeedCategorySubscription category : contactSubscription.getCategories()) {
                    // Because && binds tighter than ||, a name match shows the category even when
                    // the category's own name is null.
                    if (nameHasString || category.getName() != null && category.getName().toLowerCase().contains(filterString)) {
                        category.setHidden(false);
                        atLeastOneCategoryHasString = true;

                    } else {
                        category.setHidden(true);
                    }
                }

                // A contact stays if any category matches or its display name matches; with a
                // name match, all of its categories are shown.
                if (atLeastOneCategoryHasString || nameHasString) {
                    newFilteredItems.add(contactSubscription);
                }
            }

            results.values = newFilteredItems;
            results.count = newFilteredItems.size();

            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            if (filterResults.values != null) {
                // The cast holds because performFiltering always sets values to an ArrayList.
                filteredItems = (ArrayList<ContactNewsfeedCategorySubscription>) filterResults.values;
                notifyDataSetChanged();
            }
        }
    }
}
