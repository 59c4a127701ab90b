/*
 * Describes one bottom-bar entry: its type, a data string, icon, title, two flags and an optional
 * numeric id, all kept through plain accessors. isValid combines these into one acceptance test
 * and hands resource URLs to ResourceUrlParser for checking.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.service.ResourceUrlParser;
import com.pelnonix.schoolinfocore.util.StringUtils;

public class BottomBarItem {

    private String itemType;
    private String data;
    private String icon;
    private String title;
    private boolean openInBrowser;
    private boolean localIcon;
    /**
     * Boxed so that an absent id is null rather than 0; isValid requires it only for System items
     * whose data is 'InfoPage'.
     */
    private Integer itemId;

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public void setOpenInBrowser(boolean openInBrowser) {
        this.openInBrowser = openInBrowser;
    }

    public boolean isLocalIcon() {
        return localIcon;
    }

    public void setLocalIcon(boolean localIcon) {
        this.localIcon = localIcon;
    }

    public Integer getItemId() {
        return itemId;
    }

    public void setItemId(Integer itemId) {
        this.itemId = itemId;
    }

    /**
     * All four conditions must hold. The icon must be non-empty. Data must be non-empty for
     * System, Web, Call and Email, while other types, including a null type, may have no data. A
     * System item with data 'InfoPage' needs an itemId, and an OpenResource item needs a valid
     * resource URL. For example, type 'Web' with null data fails, while an unknown type with only
     * an icon passes.
     */
    public boolean isValid() {
        return
            !StringUtils.isNullOrEmpty(icon)
                && (
                (!"System".equals(itemType) && !"Web".equals(itemType) &&
                    !"Call".equals(itemType) && !"Email".equals(itemType))
                || !StringUtils.isNullOrEmpty(data)
            )
            && (
                !"System".equals(itemType) || !"InfoPage".equals(data) || itemId != null
            )
            && (
                !"OpenResource".equals(itemType) || ResourceUrlParser.isValidResourceUrl(data)
            );
    }

}
