/*
 * Fits an A/B day message into the DataNode tree as a leaf that draws nothing in a cell.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.view.SiaCell;

import org.joda.time.DateTime;

import java.util.List;

/**
 * The A/B day message for one date, shown in a banner on the home screen, not in a cell.
 */
public class AbDayDataNode extends DataNode {
    private DateTime date;
    private String message;

    public DateTime getDate() {
        return date;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public List getChildren() {
        // Returns null instead of an empty list, so code that walks children must handle null.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {

    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, so filtering never removes this node.
        return true;
    }

    @Override
    public String getSortProperty() {
        // Returns no sort key, so code that sorts by this property gets null for this node.
        return null;
    }
}
