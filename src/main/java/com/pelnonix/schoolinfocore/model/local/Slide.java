/*
 * Holds one header slide as fixed values, built either from a newsfeed slide node or from an
 * announcement. Both constructors fill the same six fields, so code that shows slides need not
 * know which source a slide came from.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsfeedSlideDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.UrlUtils;

/**
 * One slide of the home header, made from a newsfeed slide or a ReachMedia announcement. The
 * image URL is absolute and the duration is in seconds.
 */
public class Slide {
    private final String imageUrl;
    private final String text;
    private final int duration;
    private final String linkUrl;
    private final boolean openExternally;
    /**
     * Newsfeed slides fill this from their sort rank and announcements from their sort order, so
     * both kinds end up ordered by this one field.
     */
    private final int sortRank;

    /**
     * The slide's image is its file URL, or else its file id; a file key is turned into the
     * server's file URL.
     */
    public Slide(NewsfeedSlideDataNode node) {
        // StringUtils.isNullOrEmpty treats null and "" alike, so either one makes the file id win;
        // a non-empty file URL is used even when an id is also set.
        String file = StringUtils.isNullOrEmpty(node.getFileUrl()) ? node.getFileId() : node.getFileUrl();
        this.imageUrl = UrlUtils.getFileResourceUrl(file);
        this.text = node.getTicker();
        this.duration = node.getDuration();
        this.linkUrl = node.getLinkUrl();
        this.openExternally = node.isOpenLinkExternally();
        this.sortRank = node.getSortRank();
    }

    /**
     * Announcements carry absolute image URLs, so the Reach settings add nothing to the slide.
     */
    public Slide(RMAnnouncement announcement, ReachSettings reachSettings) {
        this.imageUrl = announcement.getImageUrl();
        this.text = announcement.getText();
        this.duration = announcement.getDuration();
        this.linkUrl = announcement.getLinkUrl();
        // Announcement slides never open their link externally, whatever the link is.
        this.openExternally = false;
        this.sortRank = announcement.getSortOrder();
    }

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

    public boolean isOpenExternally() {
        return openExternally;
    }

    public int getSortRank() {
        return sortRank;
    }
}
