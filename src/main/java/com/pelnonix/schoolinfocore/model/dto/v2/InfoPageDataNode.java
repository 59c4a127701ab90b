/*
 * Leaf DataNode for an HTML page: the row shows only the centered name with an arrow, and bodyHtml
 * is held for the page view.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * An information page, opened from the menu by its node id and shown as HTML.
 */
public class InfoPageDataNode extends DataNode {
    private String name;
    private String bodyHtml;

    public String getName() {
        return name;
    }

    /**
     * Raw HTML as sent; nothing here escapes or renders it.
     */
    public String getBodyHtml() {
        return bodyHtml;
    }

    @Override
    public List getChildren() {
        // Pages are leaves.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Search is by name only, not by page body.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
