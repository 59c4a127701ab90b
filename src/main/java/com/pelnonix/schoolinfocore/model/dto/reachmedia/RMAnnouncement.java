/*
 * Holds read-only slide data. duration and sortOrder are plain ints, so both read 0 if never
 * filled.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

/**
 * One ReachMedia announcement, shown as a header slide: an absolute image URL, a text, a display
 * time in seconds, an optional link and a sort order.
 */
public class RMAnnouncement {
    private String imageUrl;
    private String text;
    private int duration;
    private String linkUrl;
    private int sortOrder;

    public String getImageUrl() {
        return imageUrl;
    }

    public String getText() {
        return text;
    }

    public int getDuration() {
        return duration;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public int getSortOrder() {
        return sortOrder;
    }
}
