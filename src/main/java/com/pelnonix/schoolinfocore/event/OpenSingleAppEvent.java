/*
 * Wraps one AppStoreLinkDataNode, fixed at construction and returned by getApp; the event adds no
 * checks, so a null link passes through.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.AppStoreLinkDataNode;

/**
 * Asks MainActivity to open one app store link, handled on the main thread.
 */
public class OpenSingleAppEvent {
    private final AppStoreLinkDataNode app;

    public AppStoreLinkDataNode getApp() {
        return app;
    }

    public OpenSingleAppEvent(AppStoreLinkDataNode app) {
        this.app = app;
    }
}
