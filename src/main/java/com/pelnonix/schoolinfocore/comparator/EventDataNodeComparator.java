/*
 * Orders event nodes by start date, using the end date when there is no start, and falls back to
 * the parent's sort-property or node-id order.
 */
package com.pelnonix.schoolinfocore.comparator;

import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import org.joda.time.DateTime;

public class EventDataNodeComparator extends DataNodeComparator {

    public EventDataNodeComparator() {
    }

    /**
     * A left start of null with a 10:00 end, against a right start of 9:00, compares 10:00 with
     * 9:00, so the left node sorts after the right.
     */
    @Override
    public int compareBySortProperties(DataNode lhs, DataNode rhs) {
        int result;
        if(!(lhs instanceof EventDataNode) || !(rhs instanceof EventDataNode)) {
            result = super.compareBySortProperties(lhs, rhs);
        }
        else {
            EventDataNode leftEvent = (EventDataNode)lhs;
            EventDataNode rightEvent = (EventDataNode)rhs;
            DateTime left = leftEvent.getStart();
            DateTime right = rightEvent.getStart();
            // use end date as backup
            if(left == null) left = leftEvent.getEnd();
            if(right == null) right = rightEvent.getEnd();
            // If only one side has any date, the dates are ignored and both nodes are ordered by
            // sort properties alone.
            if(left != null && right != null) {
                result = left.compareTo(right);
                if(result == 0) result = super.compareBySortProperties(lhs, rhs);
            }
            else {
                result = super.compareBySortProperties(lhs, rhs);
            }
        }
        return result;
    }
}
