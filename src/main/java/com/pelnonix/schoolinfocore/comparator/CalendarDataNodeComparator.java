package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import java.util.Comparator;

public class CalendarDataNodeComparator implements Comparator<DataNode> {

    private EventDataNodeComparator eventDataNodeComparator = new EventDataNodeComparator();

    /**
     * See {@link java.util.Comparator#compare(Object, Object)}.
     */
    @Override
    public int compare(DataNode lhs, DataNode rhs) {
        // Order: calendars before events, events by date, leaves after branches, then sort rank,
        // then sort property or node id.
        int result = -1;
        if (lhs instanceof CalendarDataNode && rhs instanceof EventDataNode) {
            result = -1;
        } else if (lhs instanceof EventDataNode && rhs instanceof CalendarDataNode) {
            result = 1;
        } else if (lhs instanceof EventDataNode && rhs instanceof EventDataNode) {
            result = eventDataNodeComparator.compareBySortProperties(lhs, rhs);
        } else if (lhs.isLeaf() && !rhs.isLeaf()) {
            result = 1;
        } else if (lhs.isLeaf() || !rhs.isLeaf()) {
            if (lhs.getSortRank() < rhs.getSortRank()) {
                result = -1;
            } else if (lhs.getSortRank() > rhs.getSortRank()) {
                result = 1;
            } else {
                result = compareBySortProperties(lhs, rhs);
            }
        }
        return result;
    }

    /**
     * Checks for sort property and uses it. If it is null, it uses Node ID.
     *
     * @return none of them are null && left String.compareTo(right String)
     * left Node ID == right Node ID ? 0 : left Node ID > right Node ID ? 1 : -1
     */
    public int compareBySortProperties(DataNode lhs, DataNode rhs) {
        String sortPropLhs = lhs.getSortProperty();
        String sortPropRhs = rhs.getSortProperty();
        // When either sort property is null, nodes are compared by node id instead; 5 against 9
        // gives -1.
        return sortPropLhs != null && sortPropRhs != null ? sortPropLhs.compareTo(sortPropRhs) : lhs.getNodeId() == rhs.getNodeId()
                ? 0
                : lhs.getNodeId() > rhs.getNodeId() ? 1 : -1;
    }
}
