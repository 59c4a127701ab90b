/*
 * Holds a user's newsfeed category subscriptions in two groups, organization-level categories and
 * per-contact groups of categories. getSubscribedCategoryIds flattens both into one list of the
 * ids marked subscribed.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.ArrayList;
import java.util.List;

public class MyAlerts {
    private List<NewsfeedCategorySubscription> organizationCategories;
    private List<ContactNewsfeedCategorySubscription> contactCategories;

    public List<NewsfeedCategorySubscription> getOrganizationCategories() {
        return organizationCategories;
    }

    public void setOrganizationCategories(List<NewsfeedCategorySubscription> organizationCategories) {
        this.organizationCategories = organizationCategories;
    }

    public List<ContactNewsfeedCategorySubscription> getContactCategories() {
        return contactCategories;
    }

    public void setContactCategories(List<ContactNewsfeedCategorySubscription> contactCategories) {
        this.contactCategories = contactCategories;
    }

    /**
     * Collects organization category ids first, then contact category ids in list order. For
     * example, organization categories 3 (subscribed) and 5 (not), plus one contact group holding
     * 7 (subscribed), give [3, 7]. Duplicates are kept, so an id subscribed in both groups appears
     * twice. Always returns a new list, which is empty when nothing is subscribed.
     */
    public List<Integer> getSubscribedCategoryIds()
    {
        List<Integer> categoryIds = new ArrayList<>();
        // Null lists at either level are skipped instead of failing.
        if (getOrganizationCategories() != null)
        {
            for (NewsfeedCategorySubscription sub : getOrganizationCategories())
            {
                if (sub.isSubscribed())
                {
                    categoryIds.add(sub.getId());
                }
            }
        }

        if (getContactCategories() != null)
        {
            for (ContactNewsfeedCategorySubscription catSub : getContactCategories())
            {
                // A contact entry with null categories adds nothing.
                if (catSub.getCategories() != null)
                {
                    for (NewsfeedCategorySubscription sub : catSub.getCategories())
                    {
                        if (sub.isSubscribed())
                        {
                            categoryIds.add(sub.getId());
                        }
                    }
                }
            }
        }
        return categoryIds;
    }
}
