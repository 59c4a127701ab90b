/*
 * Per-organization flag holder with one constructor taking both values; orgId has no setter, so an
 * instance stays tied to its organization, while firstStartCompleted can be changed later through
 * its setter.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * Whether the first start, with its content download, has finished for one organization.
 */
public class OrganizationFirstStart {
    private int orgId;
    private boolean firstStartCompleted;

    public OrganizationFirstStart(int orgId, boolean firstStartCompleted) {
        this.orgId = orgId;
        this.firstStartCompleted = firstStartCompleted;
    }

    public int getOrgId() {
        return orgId;
    }

    public boolean isFirstStartCompleted() {
        return firstStartCompleted;
    }

    public void setFirstStartCompleted(boolean firstStartCompleted) {
        this.firstStartCompleted = firstStartCompleted;
    }
}
