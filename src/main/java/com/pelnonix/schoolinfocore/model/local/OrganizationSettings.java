/*
 * ORMLite row recording whether an organization, by org id, was auto-registered. The row id is
 * generated on insert, and nothing here makes orgId unique, so one organization can have several
 * rows.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable
public class OrganizationSettings {
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int orgId;

    @DatabaseField
    private boolean autoRegistered;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public boolean isAutoRegistered() {
        return autoRegistered;
    }

    public void setAutoRegistered(boolean autoRegistered) {
        this.autoRegistered = autoRegistered;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

}
