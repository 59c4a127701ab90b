/*
 * Saved organization that is both a list row and an element of the JSON array kept in preferences.
 * bindToSIACell centers the name and passes the badge count along with the icon, so the unread
 * number appears beside it; search is by name. fromJson and toJson convert the whole array at
 * once.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * An organization the user added, kept as a JSON array in the preferences. An alternate base URL
 * is set for organizations served by another region's host. The badge count is the number of
 * unread alerts.
 */
public class SavedOrganization implements ISiaCellModel {
    private int id;
    private String name;
    private String iconUrl;
    private String alternateBaseUrl;
    /**
     * Setter only, no getter; as a plain field, Gson still writes it into the saved JSON.
     */
    private int badgeCount;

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

    public String getAlternateBaseUrl() {
        return alternateBaseUrl;
    }

    public void setAlternateBaseUrl(String alternateBaseUrl) {
        this.alternateBaseUrl = alternateBaseUrl;
    }

    public void setBadgeCount(int badgeCount) {
        this.badgeCount = badgeCount;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name, 1);
        siaCell.setLeftImage(iconUrl, badgeCount);
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }

    /**
     * Returns null when nothing is stored.
     */
    public static SavedOrganization[] fromJson(String json) {
        // The empty check matters because an unset preference reads as "" (see SiaPreferences).
        return StringUtils.isNullOrEmpty(json) ? null : new Gson().fromJson(json, SavedOrganization[].class);
    }

    /**
     * Accepts any object array and serializes whatever it is given, while fromJson always reads
     * back SavedOrganization.
     */
    public static String toJson(Object[] organizations) {
        return new Gson().toJson(organizations);
    }
}
