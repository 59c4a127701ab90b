/*
 * Abstract base for list-cell models in a tree, typed by its child type, carrying an id, a rank,
 * and leaf and empty flags. bindToSIACell shows a 'no result' header instead of the subclass's own
 * binding whenever the empty flag is set. Subclasses supply the children, the binding, the filter
 * and the sort key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

public abstract class DataNode<T> implements ISiaCellModel {

    private int nodeId;
    private int sortRank;
    private boolean isLeaf;
    private boolean empty;

    public abstract List<T> getChildren();

    public int getNodeId() {
        return nodeId;
    }

    public void setNodeId(int nodeId) {
        this.nodeId = nodeId;
    }

    public int getSortRank() {
        return sortRank;
    }

    public void setSortRank(int sortRank) {
        this.sortRank = sortRank;
    }

    public boolean isLeaf() {
        return isLeaf;
    }

    public void setLeaf(boolean isLeaf) {
        this.isLeaf = isLeaf;
    }

    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    @Override
    public void bindToSIACell(SiaCell cell) {
        if (empty) {
            cell.setHeaderText(cell.getContext().getString(R.string.no_result), 1);
        } else {
            bindToSIACellImpl(cell);
        }
    }

    public abstract void bindToSIACellImpl(SiaCell cell);

    @Override
    public abstract boolean matchesFilter(String filter);

    /**
     * Equality uses only nodeId, sortRank and isLeaf. The empty flag, the subclass and its fields
     * are ignored, so nodes of different subclasses that share those three values compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DataNode)) return false;

        DataNode<?> dataNode = (DataNode<?>) o;

        return nodeId == dataNode.nodeId
                && sortRank == dataNode.sortRank
                && isLeaf == dataNode.isLeaf;
    }

    @Override
    public int hashCode() {
        // Uses the same three fields as equals; for example, nodeId 2, sortRank 3 and a leaf give
        // (2*31+3)*31+1 = 2016.
        int result = nodeId;
        result = 31 * result + sortRank;
        result = 31 * result + (isLeaf ? 1 : 0);
        return result;
    }

    public abstract String getSortProperty();

}
