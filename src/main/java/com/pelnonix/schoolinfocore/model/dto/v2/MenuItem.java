/*
 * Plain holder for one menu entry. It carries a display name, an icon, the AppSystemFunction it
 * triggers, an optional link URL with a flag for opening it in an external browser, a local-icon
 * flag and a numeric id. It has no logic, and every field keeps its Java default (null, false or
 * 0) until set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

public class MenuItem{

    private String name;
    private String icon;
    /**
     * Null until setSystemFunction is called. Nothing here checks it against linkUrl or picks
     * between the two.
     */
    private AppSystemFunction systemFunction;
    private String linkUrl;
    private boolean openInExternalBrowser;
    private boolean localIcon;
    private int itemId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public AppSystemFunction getSystemFunction() {
        return systemFunction;
    }

    public void setSystemFunction(AppSystemFunction systemFunction) {
        this.systemFunction = systemFunction;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }

    public boolean isOpenInExternalBrowser() {
        return openInExternalBrowser;
    }

    public void setOpenInExternalBrowser(boolean openInExternalBrowser) {
        this.openInExternalBrowser = openInExternalBrowser;
    }

    public boolean isLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(boolean localIcon) {
        this.localIcon = localIcon;
    }

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }
}
