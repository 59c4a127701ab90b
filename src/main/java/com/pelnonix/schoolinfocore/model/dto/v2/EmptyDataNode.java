/*
 * A placeholder node that always shows the localised 'no result' header, whatever its empty flag,
 * and matches every filter so it stays visible; it has no children and a null sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public class EmptyDataNode extends DataNode {

    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setHeaderText(cell.getContext().getString(R.string.no_result), 1);
    }

    @Override
    public boolean matchesFilter(String filter) {
        return true;
    }

    @Override
    public String getSortProperty() {
        return null;
    }
}
