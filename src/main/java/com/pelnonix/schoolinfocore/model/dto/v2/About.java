/*
 * Holds the organization's about and contact data read-only. Every field is a String and stays
 * null if never filled.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * The organization's about page, contact links and the texts used when sharing the app or an
 * assignment.
 */
public class About {
    private String aboutHtml;
    private String facebookUrl;
    private String twitterUrl;
    private String phoneNumber;
    private String infoEmail;
    private String shareSubject;
    private String shareBody;
    private String marketingUrl;
    /**
     * Kept apart from shareSubject and shareBody, which are the texts for sharing the app.
     */
    private String assignmentShareInfo;

    public String getAboutHtml() {
        return aboutHtml;
    }

    public String getFacebookUrl() {
        return facebookUrl;
    }

    public String getTwitterUrl() {
        return twitterUrl;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getInfoEmail() {
        return infoEmail;
    }

    public String getShareSubject() {
        return shareSubject;
    }

    public String getShareBody() {
        return shareBody;
    }

    public String getMarketingUrl() {
        return marketingUrl;
    }

    public String getAssignmentShareInfo() {
        return assignmentShareInfo;
    }
}
