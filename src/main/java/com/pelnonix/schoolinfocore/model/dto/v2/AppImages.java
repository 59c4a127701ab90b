/*
 * Groups three image references read-only. Each may be a file key or a URL, and each stays null if
 * never filled.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * The organization's images, as file keys or URLs.
 */
public class AppImages {
    private String logo;
    private String background;
    private String newsfeedHeader;

    public String getLogo() {
        return logo;
    }

    public String getBackground() {
        return background;
    }

    public String getNewsfeedHeader() {
        return newsfeedHeader;
    }
}
