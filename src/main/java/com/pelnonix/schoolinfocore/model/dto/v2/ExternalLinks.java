/*
 * Plain holder for a set of outward links and one flag. The setters store values unchanged and the
 * getters return them as stored, with no checks, so null or empty links reach callers as they are.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class ExternalLinks {
    private String facebookLink;
    private String twitterLink;
    private String pinterestLink;
    private String instagramLink;
    private String webpageLink;
    private String marketRedirectorLink;
    /**
     * A primitive, so when unset it reads as false, while an unset link string reads as null.
     */
    private boolean openWebpageInBrowser;

    public String getFacebookLink() {
        return facebookLink;
    }

    public void setFacebookLink(String facebookLink) {
        this.facebookLink = facebookLink;
    }

    public String getTwitterLink() {
        return twitterLink;
    }

    public void setTwitterLink(String twitterLink) {
        this.twitterLink = twitterLink;
    }

    public String getPinterestLink() {
        return pinterestLink;
    }

    public void setPinterestLink(String pinterestLink) {
        this.pinterestLink = pinterestLink;
    }

    public String getInstagramLink() {
        return instagramLink;
    }

    public void setInstagramLink(String instagramLink) {
        this.instagramLink = instagramLink;
    }

    public String getWebpageLink() {
        return webpageLink;
    }

    public void setWebpageLink(String webpageLink) {
        this.webpageLink = webpageLink;
    }

    public String getMarketRedirectorLink() {
        return marketRedirectorLink;
    }

    public void setMarketRedirectorLink(String marketRedirectorLink) {
        this.marketRedirectorLink = marketRedirectorLink;
    }

    public boolean isOpenWebpageInBrowser() {
        return openWebpageInBrowser;
    }

    public void setOpenWebpageInBrowser(boolean openWebpageInBrowser) {
        this.openWebpageInBrowser = openWebpageInBrowser;
    }
}
