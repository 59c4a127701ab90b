/*
 * Carries a list of CalendarDataNode entries in a final field; the constructor stores the
 * reference and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.CalendarDataNode;

import java.util.List;

public class CalendarsChangedEvent {
    private final List<CalendarDataNode> calendars;

    public List<CalendarDataNode> getCalendars() {
        return calendars;
    }

    public CalendarsChangedEvent(List<CalendarDataNode> calendars) {
        this.calendars = calendars;
    }
}
