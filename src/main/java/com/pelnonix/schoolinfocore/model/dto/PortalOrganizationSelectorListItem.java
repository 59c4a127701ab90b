/*
 * Uses one class for every row of a nested picker. type decides both the look and whether the row
 * leads deeper: only Organization rows show imageUrl as an icon, while every other row gets a
 * navigation arrow. All three kinds are filtered by name alone.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * One row of the portal picker: a country, a state or an organization, told apart by type (JSON
 * "Country", "State" or "Organization"). Countries and states lead to a deeper list.
 */
public class PortalOrganizationSelectorListItem implements ISiaCellModel {
    private int id;
    private int countryId;
    private String name;
    private String imageUrl;
    private String googlePlayUrl;
    private boolean openInPortalApp;
    /**
     * A null type, e.g. when it was never filled, fails the Organization test in bindToSIACell and
     * so shows an arrow like a country or state.
     */
    private ItemType type;

    public int getId() {
        return id;
    }

    public int getCountryId() {
        return countryId;
    }

    public String getName() {
        return name;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    /**
     * Only carried for callers; bindToSIACell and matchesFilter ignore it, as they do
     * openInPortalApp.
     */
    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public boolean isOpenInPortalApp() {
        return openInPortalApp;
    }

    public ItemType getType() {
        return type;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name, 1);
        if (type == ItemType.Organization) {
            siaCell.setLeftImage(imageUrl);
        } else {
            siaCell.showNavigationArrow();
        }
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }

    public enum ItemType {
        Country,
        State,
        Organization
    }
}
