/*
 * Gives every server content set one shared revision field that deserialization fills and all
 * subclasses inherit.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Base of every content set sent by the server; the revision is sent back on the next request so
 * that an unchanged set is not sent again.
 */
public class Content {
    private ContentRevision revision;

    public ContentRevision getRevision() {
        return revision;
    }
}
