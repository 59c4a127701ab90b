/*
 * Carries a list of AbDayDataNode items in a final field that the constructor sets once and the
 * getter returns.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.AbDayDataNode;

import java.util.List;

public class AbDaysChangedEvent {
    private final List<AbDayDataNode> items;

    public List<AbDayDataNode> getItems() {
        return items;
    }

    public AbDaysChangedEvent(List<AbDayDataNode> response) {
        this.items = response;
    }
}
