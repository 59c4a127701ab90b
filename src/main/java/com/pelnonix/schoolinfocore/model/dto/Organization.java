/*
 * Shows an organization as a row with its name and an icon on the left, and filters by the name
 * alone. Unlike the other cell models it has setters, so it can also be built or changed in code.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * An organization that can be added to the app, shown as a row with its icon.
 */
public class Organization implements ISiaCellModel {
    private int id;
    private String name;
    private String iconUrl;
    /**
     * Only carried for callers; neither bindToSIACell nor matchesFilter reads it.
     */
    private boolean openInPortalApp;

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

    public boolean isOpenInPortalApp() {
        return openInPortalApp;
    }

    public void setOpenInPortalApp(boolean openInPortalApp) {
        this.openInPortalApp = openInPortalApp;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name, 1);
        // Unlike Country, State and SupplyList, this row adds no navigation arrow, only the icon
        // from iconUrl.
        siaCell.setLeftImage(iconUrl);
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }
}
