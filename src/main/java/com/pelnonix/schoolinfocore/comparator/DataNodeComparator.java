package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;

import java.util.Comparator;

public class DataNodeComparator implements Comparator<DataNode> {

    /**
     * See {@link java.util.Comparator#compare(Object, Object)}.
     */
    @Override
    public int compare(DataNode lhs, DataNode rhs) {
        int result = -1;
        // Leaves sort after non-leaves; a branch compared with a leaf falls through both branches
        // and keeps -1.
        if (lhs.isLeaf() && !rhs.isLeaf()) {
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
        // Both properties must be set to compare text; otherwise node ids decide.
        return sortPropLhs != null && sortPropRhs != null ? sortPropLhs.compareTo(sortPropRhs) : lhs.getNodeId() == rhs.getNodeId()
                ? 0
                : lhs.getNodeId() > rhs.getNodeId() ? 1 : -1;
    }
}
