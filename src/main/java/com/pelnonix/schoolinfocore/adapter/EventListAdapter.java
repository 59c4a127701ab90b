/*
 * Adapter for event nodes. It reports EventDataNode as its item class and hands the SiaCellAdapter
 * base an EventDataNodeComparator for nodes.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.comparator.EventDataNodeComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import java.util.Comparator;

import org.androidannotations.annotations.EBean;

@EBean
public class EventListAdapter
    extends SiaCellAdapter<EventDataNode>
{
    @Override
    public Class<EventDataNode> getParameterClass() {
        return EventDataNode.class;
    }

    @Override
    public Comparator<DataNode> getDataNodeComparator() {
        return new EventDataNodeComparator();
    }
}
