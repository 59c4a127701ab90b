/*
 * Holds a list of AppStoreLinkDataNode entries in a final field; the constructor stores the list
 * reference it is given, and the getter returns that same reference.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;

import java.util.List;

public class AppStoreLinksChangedEvent {
    private final List<AppStoreLinkDataNode> appStoreLinks;

    public List<AppStoreLinkDataNode> getAppStoreLinks() {
        return appStoreLinks;
    }

    public AppStoreLinksChangedEvent(List<AppStoreLinkDataNode> appStoreLinks) {
        this.appStoreLinks = appStoreLinks;
    }
}
