/*
 * Event-node adapter that names EventDataNode as its item class and gives the SiaCellAdapter base
 * an EventDataNodeComparator as its node comparator.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.comparator.EventDataNodeComparator;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.EventDataNode;

import java.util.Comparator;

import org.androidannotations.annotations.EBean;

@EBean
public class EventAdapter
    extends SiaCellAdapter<EventDataNode>
{
    @Override
    public Class<EventDataNode> getParameterClass() {
        return EventDataNode.class;
    }

    /**
     * Each call builds a new comparator instance.
     */
    @Override
    public  Comparator<DataNode> getDataNodeComparator() {
        return new EventDataNodeComparator();
    }
}
