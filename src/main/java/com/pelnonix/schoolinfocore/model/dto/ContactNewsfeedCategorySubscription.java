/*
 * Groups one contact's category subscriptions under a header row. The row is drawn and filtered
 * only by the contact's display name.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * The newsfeed categories of one contact; the contact is shown as a header cell above them.
 */
public class ContactNewsfeedCategorySubscription implements ISiaCellModel {
    private int contactId;
    private String displayName;
    /**
     * Each entry has settable subscribed and hidden flags, so callers change them in place through
     * the returned list.
     */
    private List<NewsfeedCategorySubscription> categories;

    public int getContactId() {
        return contactId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public List<NewsfeedCategorySubscription> getCategories() {
        return categories;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(displayName, 1);
        // The header opens the contact's details.
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only displayName is matched. A contact whose category names fit the filter is still
        // dropped if its own name does not.
        return FilterHelper.filter(filter, displayName);
    }
}
