/*
 * Per-organization alert switch: orgId is set only in the constructor and has no setter, so one
 * instance always refers to the same organization, while alertsEnabled can be changed later.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * Whether push alerts are switched on for one organization.
 */
public class MyAlertsState {
    private int orgId;
    private boolean alertsEnabled;

    public MyAlertsState(int orgId, boolean alertsEnabled) {
        this.orgId = orgId;
        this.alertsEnabled = alertsEnabled;
    }

    public int getOrgId() {
        return orgId;
    }

    public boolean isAlertsEnabled() {
        return alertsEnabled;
    }

    public void setAlertsEnabled(boolean alertsEnabled) {
        this.alertsEnabled = alertsEnabled;
    }
}
