/*
 * Sponsor as a flat-list DataNode: the row shows the centered name, image and arrow, and search
 * and sort both go by name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A sponsor in the sponsors list; its node id is the sponsor id counted on each visit.
 */
public class SponsorDataNode extends DataNode {
    private String name;
    private String image;
    private String url;
    /**
     * Exposed through isOpenExternally to the code that opens url; this class only stores it.
     */
    private boolean openExternally;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public boolean isOpenExternally() {
        return openExternally;
    }

    @Override
    public List getChildren() {
        // Sponsors form a flat list.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the name is searched, not the url.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
