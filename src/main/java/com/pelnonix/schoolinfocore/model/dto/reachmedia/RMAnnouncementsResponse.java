/*
 * Wraps the announcement list with the server's time string. The time is kept as text so it can be
 * sent back unchanged.
 */
package com.pelnonix.schoolinfocore.model.dto.reachmedia;

import java.util.List;

/**
 * Announcements from the ReachMedia service; servertime is sent back on the next request.
 */
public class RMAnnouncementsResponse {
    private String servertime;
    private List<RMAnnouncement> announcements;

    public String getServertime() {
        return servertime;
    }

    public List<RMAnnouncement> getAnnouncements() {
        return announcements;
    }
}
