/*
 * Reports read-only push state for one organization. With no setters, badgeCount and
 * enablePushNotifications change only when a new object is received.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * This device's push state for one organization, with its count of unread alerts.
 */
public class OrganizationSubscription {
    private int organizationId;
    private int badgeCount;
    private boolean enablePushNotifications;

    public int getOrganizationId() {
        return organizationId;
    }

    public int getBadgeCount() {
        return badgeCount;
    }

    public boolean isEnablePushNotifications() {
        return enablePushNotifications;
    }
}
