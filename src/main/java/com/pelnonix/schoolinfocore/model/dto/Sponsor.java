/*
 * Describes a sponsor banner read-only. Two flags are carried for callers, who decide where the
 * link opens and where the banner is shown.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A sponsor banner with its phone and tablet images (file keys or URLs) and the link it opens.
 */
public class Sponsor {
    private int id;
    private String name;
    private String url;
    private String bannerUrl;
    private String bannerTabletUrl;
    /**
     * openInBrowser and supplyListBanner are never read in this class; only callers act on them.
     */
    private boolean openInBrowser;
    private boolean supplyListBanner;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getBannerUrl() {
        return bannerUrl;
    }

    public String getBannerTabletUrl() {
        return bannerTabletUrl;
    }

    public boolean isOpenInBrowser() {
        return openInBrowser;
    }

    public boolean isSupplyListBanner() {
        return supplyListBanner;
    }
}
