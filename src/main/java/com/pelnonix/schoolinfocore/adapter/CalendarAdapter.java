/*
 * Feeds calendar nodes and their events into one cell list. loadItems and onCalendarsUpdated both
 * build that list through nodes. The source is either parentCalendar's sub-calendars and events,
 * or the top-level calendars from the content manager or from the event. The comparator and the
 * parameter class are handed back to the base cell adapter.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.comparator.CalendarDataNodeComparator;
import com.pelnonix.schoolinfocore.event.content.CalendarsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.DataNode;
import com.pelnonix.schoolinfocore.util.DataNodeUtils;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.Subscribe;

/**
 * Lists the top-level calendars, or the sub-calendars and events of parentCalendar, calendars
 * first.
 */
@EBean
public class CalendarAdapter extends SiaCellAdapter<DataNode>
{
    private CalendarDataNode parentCalendar;
    /**
     * A single comparator instance is reused for every refresh.
     */
    private final CalendarDataNodeComparator calendarDataNodeComparator = new CalendarDataNodeComparator();

    public void setParentCalendar(CalendarDataNode parentCalendar) { this.parentCalendar = parentCalendar; }

    public void loadItems()
    {
        if (parentCalendar != null)
            refreshItems(nodes(parentCalendar.getChildren(), parentCalendar.getEvents()));
        else
            refreshItems(nodes(contentManager.getCalendars(true), null));
    }

    /**
     * A nested list finds its parent again by node id; if it is gone, the current items stay.
     */
    @Subscribe
    public void onCalendarsUpdated(CalendarsChangedEvent event)
    {
        if (parentCalendar != null)
        {
            CalendarDataNode updatedCalendar = (CalendarDataNode) DataNodeUtils.getDataNodeById(event.getCalendars(), parentCalendar.getNodeId());
            if (updatedCalendar != null)
            {
                parentCalendar = updatedCalendar;
                refreshItems(nodes(updatedCalendar.getChildren(), updatedCalendar.getEvents()));
            }
        }
        else
        {
            // Top-level lists carry no events, hence the null second argument.
            refreshItems(nodes(event.getCalendars(), null));
        }
    }

    /**
     * Copies into a new list with sub-calendars before events and skips null inputs. For example,
     * 2 sub-calendars and 3 events give 5 nodes with the calendars at positions 0 and 1, and two
     * nulls give an empty list.
     */
    private static List<DataNode> nodes(List<? extends DataNode> calendars, List<? extends DataNode> events)
    {
        List<DataNode> nodes = new ArrayList<>();
        if (calendars != null)
            nodes.addAll(calendars);
        if (events != null)
            nodes.addAll(events);
        return nodes;
    }

    @Override
    public Comparator<DataNode> getDataNodeComparator()
    {
        return calendarDataNodeComparator;
    }

    /**
     * The "no result" row is an empty calendar.
     */
    @Override
    @SuppressWarnings("unchecked")
    public Class<DataNode> getParameterClass()
    {
        // The raw cast is needed because a Class<CalendarDataNode> is not a Class<DataNode>.
        return (Class) CalendarDataNode.class;
    }
}
