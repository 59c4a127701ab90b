/*
 * Finds a node by id in a tree of DataNode lists, searching depth-first in list order.
 */
package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;

import java.util.List;

public class DataNodeUtils {

    /**
     * Returns the first match in pre-order: a node's own id is checked before its children, and
     * the whole subtree of a non-leaf node is searched before its later siblings. A null list or
     * no match gives null.
     */
    public static<T extends DataNode> DataNode getDataNodeById(List<T> dataNodes, int dataNodeId) {
        if (dataNodes != null) {
            DataNode node = null;
            for (DataNode dataNode : dataNodes) {
                if (dataNode.getNodeId() == dataNodeId) {
                    node = dataNode;
                    break;
                }
                else if (!dataNode.isLeaf()) {
                    node = getDataNodeById(dataNode.getChildren(), dataNodeId);
                    if (node != null) {
                        break;
                    }
                }
            }
            return node;
        }
        else return null;
    }
}
