/*
 * Quick link or link folder in the DataNode tree, filled by deserialization. The row layout
 * switches on whether a subtitle exists, and search covers both name and subtitle.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A web link, or a folder of links when it has children.
 */
public class QuickLinkDataNode extends DataNode {
    private String name;
    private String subtitle;
    private String image;
    private String url;
    /**
     * Read by callers through isOpenInBrowser; nothing in this class acts on it.
     */
    private boolean openInBrowser;
    private List<QuickLinkDataNode> children;

    public String getName() {
        return name;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    @Override
    public List<QuickLinkDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // With no subtitle the name is centered alone; otherwise the name heads the row and the
        // subtitle fills the body line.
        if (StringUtils.isNullOrEmpty(subtitle)) {
            cell.setCenterText(name, 1);
        } else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(subtitle);
        }
        cell.setLeftImage(image);
        // Arrow for both links and folders, unlike document and picture rows.
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name, subtitle);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
