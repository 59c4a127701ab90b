package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.Date;

/**
 * Revision marker for one content set, with a hash and the time of its last change.
 */
public class ContentRevision {
    private String contentSet;
    private String revisionHash;
    private Date lastChange;

    public String getContentSet() {
        return contentSet;
    }

    public String getRevisionHash() {
        return revisionHash;
    }

    public Date getLastChange() {
        return lastChange;
    }
}
