/*
 * Describes one entry in a district or organization list, draws it as a SiaCell row, and can build
 * an Organization from its id, name and icon.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.google.gson.annotations.SerializedName;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

public class DistrictOrganizationListItem implements ISiaCellModel {
    private int id;
    private String name;
    private String iconUrl;
    /**
     * Gson reads the JSON key "isOrganization" into this field, so the JSON name and the field
     * name can differ.
     */
    @SerializedName("isOrganization")
    private boolean organization;


    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public boolean isOrganization() {
        return organization;
    }

    public void setOrganization(boolean organization) {
        this.organization = organization;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Returns true for every filter string, so filtering never hides this entry.
        return true;
    }

    /**
     * Makes a new Organization with this entry's name, icon URL and id, and sets open-in-portal to
     * true; other Organization fields keep their defaults.
     */
    public Organization asOrganization() {
        Organization org = new Organization();
        org.setName(name);
        org.setIconUrl(iconUrl);
        org.setId(id);
        org.setOpenInPortalApp(true);
        return org;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name, 1);
        siaCell.setLeftImage(iconUrl);
        // Only entries that are not organizations get a navigation arrow.
        if(!organization) {
            siaCell.showNavigationArrow();
        }
    }
}
