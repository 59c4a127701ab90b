/*
 * Describes one drawer or home-grid entry; only the selected flag changes after construction. The
 * two constructors pick the icon source: one takes a drawable id and leaves iconUrl null, the
 * other takes an image reference and sets iconId to 0. hasRemoteIcon tells readers which
 * constructor was used.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * An entry of the drawer or the home grid: what it opens, and its icon, either a bundled drawable
 * or a remote image (file key or URL).
 */
public class DrawerItem {
    private final int iconId;
    private final String iconUrl;
    private final String label;
    private final AppSystemFunction appFunction;
    private final String url;
    private final boolean openInBrowser;
    private final int itemId;
    /**
     * The only mutable field, switched to mark the current entry.
     */
    private boolean selected;

    public DrawerItem(int iconId, String label, AppSystemFunction appFunction, String url, boolean openInBrowser, int itemId) {
        this.iconId = iconId;
        this.iconUrl = null;
        this.label = label;
        this.appFunction = appFunction;
        this.url = url;
        this.openInBrowser = openInBrowser;
        this.itemId = itemId;
    }

    public DrawerItem(String iconUrl, String label, AppSystemFunction appFunction, String url, boolean openInBrowser, int itemId) {
        // 0 marks that no bundled drawable exists for a remote-icon entry.
        this.iconId = 0;
        this.iconUrl = iconUrl;
        this.label = label;
        this.appFunction = appFunction;
        this.url = url;
        this.openInBrowser = openInBrowser;
        this.itemId = itemId;
    }

    public boolean hasRemoteIcon() {
        // Keyed on iconUrl alone; passing null to the second constructor yields false, and iconId
        // 0 would then be read as the icon.
        return iconUrl != null;
    }

    public int getIconId() {
        return iconId;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getLabel() {
        return label;
    }

    public AppSystemFunction getAppFunction() {
        return appFunction;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public int getItemId() {
        return itemId;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
