/*
 * Picture entry in the DataNode tree; pictures and albums share this type and differ only by
 * children. The image field also serves as the row's thumbnail.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A picture (file key or URL), or an album when it has children.
 */
public class PictureDataNode extends DataNode {
    private String name;
    private String image;
    private List<PictureDataNode> children;

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    @Override
    public List<PictureDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        // Arrow only for albums; a single picture row has none.
        if (!isLeaf()) {
            cell.showNavigationArrow();
        }
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Search by name only.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
