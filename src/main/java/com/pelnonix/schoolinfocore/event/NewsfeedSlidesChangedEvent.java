/*
 * Keeps the list reference passed to the constructor and hands it back from getItems, so later
 * changes to that list show through the event.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;

import java.util.List;

/**
 * Carries the parsed newsfeed header slides, stored as given.
 */
public class NewsfeedSlidesChangedEvent {
    private final List<NewsfeedSlideDataNode> items;

    public List<NewsfeedSlideDataNode> getItems() {
        return items;
    }

    public NewsfeedSlidesChangedEvent(List<NewsfeedSlideDataNode> response) {
        this.items = response;
    }
}
