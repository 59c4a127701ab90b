/*
 * Carries a list of NewsDataNode items in a final field that the constructor sets and the getter
 * returns.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;

import java.util.List;

public class NewsChangedEvent {
    private final List<NewsDataNode> items;

    public List<NewsDataNode> getItems() {
        return items;
    }

    public NewsChangedEvent(List<NewsDataNode> response) {
        this.items = response;
    }
}
