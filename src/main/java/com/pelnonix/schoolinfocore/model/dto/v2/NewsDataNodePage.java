/*
 * Wraps the items list of one news page response, filled by deserialization.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

/**
 * One further page of the news feed; an empty page ends the paging.
 */
public class NewsDataNodePage {
    private List<NewsDataNode> items;

    public List<NewsDataNode> getItems() {
        return items;
    }
}
