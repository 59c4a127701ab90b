/*
 * Holds a list of QuickLinkDataNode entries in a final field; the constructor stores the reference
 * it is given and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.QuickLinkDataNode;

import java.util.List;

public class QuickLinksChangedEvent {
    private final List<QuickLinkDataNode> quickLinks;

    public List<QuickLinkDataNode> getQuickLinks() {
        return quickLinks;
    }

    public QuickLinksChangedEvent(List<QuickLinkDataNode> quickLinks) {
        this.quickLinks = quickLinks;
    }
}
