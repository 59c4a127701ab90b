/*
 * A calendar node in a tree of data nodes, holding a name, an image, links, child calendars and
 * events. getNextEvent and hasFutureEvent test each event against the current clock by its end
 * time, or by its start time when it has no end. bindToSIACellImpl uses the nearest such event to
 * choose between a cell with the name plus a 'next event' line and a cell showing only the centred
 * name. Filtering and sorting both work on the name.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import android.content.Context;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

import org.joda.time.DateTime;

public class CalendarDataNode extends DataNode {

    private String name;
    private String image;
    private String alternateWeb;
    private String iCalUrl;
    private List<CalendarDataNode> children;
    private List<EventDataNode> events;
    /**
     * When this is non-null, getNextEvent returns it as it is, without checking that it still lies
     * in the future; nothing in this class assigns it.
     */
    private EventDataNode nextEvent;
    private boolean allEventsCalendar;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAlternateWeb() {
        return alternateWeb;
    }

    public void setAlternateWeb(String alternateWeb) {
        this.alternateWeb = alternateWeb;
    }

    public String getICalUrl() {
        return iCalUrl;
    }

    public void setICalUrl(String iCalUrl) {
        this.iCalUrl = iCalUrl;
    }

    @Override
    public List<CalendarDataNode> getChildren() {
        return children;
    }

    public void setChildren(List<CalendarDataNode> children) {
        this.children = children;
    }

    public List<EventDataNode> getEvents() {
        return events;
    }

    public void setEvents(List<EventDataNode> events) {
        this.events = events;
    }

    public boolean isAllEventsCalendar() {
        return allEventsCalendar;
    }

    public void setAllEventsCalendar(boolean allEventsCalendar) {
        this.allEventsCalendar = allEventsCalendar;
    }

    /**
     * Otherwise it scans every event for the earliest date still after now: if A ends in two days
     * and B starts tomorrow with no end, B is chosen. When two events share a date the earlier one
     * in the list is kept, because isBefore is strict.
     */
    public EventDataNode getNextEvent() {
        if (this.nextEvent != null) {
            return this.nextEvent;
        }
        // Null or empty events give null, which makes bindToSIACellImpl show the name alone.
        if (events == null || events.size() <= 0) {
            return null;
        }
        EventDataNode nextEvent = null;
        DateTime eventDate = null;
        for(EventDataNode event : events) {
            // As in hasFutureEvent, an event with neither end nor start is skipped.
            DateTime date = event.getEnd() != null ? event.getEnd() : event.getStart();
            if (date != null && date.isAfterNow() && (eventDate == null || date.isBefore(eventDate))) {
                // Events are compared by the same date they are tested by. The result is not cached.
                eventDate = date;
                nextEvent = event;
            }
        }

        return nextEvent;
    }

    /**
     * Returns true at the first event whose end, or start when end is null, lies after now; it
     * reads only the events list and ignores the nextEvent field.
     */
    public boolean hasFutureEvent() {
        if (events == null || events.size() <= 0) {
            return false;
        }
        for(EventDataNode event : events) {
            DateTime date = event.getEnd() != null ? event.getEnd() : event.getStart();
            if (date != null && date.isAfterNow()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // Evaluated on every bind, so the events are scanned again each time.
        EventDataNode nextEvent = getNextEvent();
        if (nextEvent != null) {
            cell.setBodyHeaderText(name);
            cell.setBottomText(getNextEventText(cell.getContext(), nextEvent));
        } else {
            cell.setCenterText(name);
        }

        // A null or empty image falls back to a bundled drawable.
        if (StringUtils.isNullOrEmpty(image)) {
            cell.setLeftImage(R.drawable.android_device_icon_86);
        } else {
            cell.setLeftImage(image);
        }

        cell.showNavigationArrow();
    }

    /**
     * Builds 'label: name date' with the localised Next_Event label. The date shown is the event's
     * start, even though getNextEvent chose the event by its end when it has one.
     */
    private String getNextEventText(Context context, EventDataNode nextEvent) {
        String nextEventLabel = context.getString(R.string.Next_Event);
        return String.format(
                "%s: %s %s",
                nextEventLabel,
                nextEvent.getName(),
                Utils.commonDateFormat(nextEvent.getStart())
        );
    }

    @Override
    public boolean matchesFilter(String filter) {
        return FilterHelper.filter(filter, name);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
