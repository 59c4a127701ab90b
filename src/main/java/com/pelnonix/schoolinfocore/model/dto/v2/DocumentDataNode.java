/*
 * Document entry in the DataNode tree, filled by deserialization; files and folders share this
 * type and differ only by whether children are present.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A document (file key or URL), or a folder of documents when it has children.
 */
public class DocumentDataNode extends DataNode {
    private String name;
    private String image;
    private String file;
    private List<DocumentDataNode> children;

    public String getName() {
        return name;
    }

    public String getFile() {
        return file;
    }

    @Override
    public List<DocumentDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setCenterText(name, 1);
        cell.setLeftImage(image);
        // Only folders get the arrow, since isLeaf from DataNode tells them apart; a single file
        // row shows none.
        if (!isLeaf()) {
            cell.showNavigationArrow();
        }
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Search looks at the name only.
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
