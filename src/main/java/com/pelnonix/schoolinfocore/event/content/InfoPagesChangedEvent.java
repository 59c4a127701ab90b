/*
 * Carries a list of InfoPageDataNode entries in a final field; the constructor stores the
 * reference and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.InfoPageDataNode;

import java.util.List;

public class InfoPagesChangedEvent {
    private final List<InfoPageDataNode> infoPages;

    public List<InfoPageDataNode> getInfoPages() {
        return infoPages;
    }

    public InfoPagesChangedEvent(List<InfoPageDataNode> infoPages) {
        this.infoPages = infoPages;
    }
}
