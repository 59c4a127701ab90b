/*
 * Pairs an organization id with the role the user holds there, as plain getters over fields that
 * only deserialization fills.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * The user's role in one organization; read-only, set by deserialization.
 */
public class ConnectedOrganizationModel {
    private int orgId;
    private int roleId;
    private String roleName;
    private boolean forbidChangeRole;

    public int getOrgId() {
        return orgId;
    }

    public int getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public boolean isForbidChangeRole() {
        return forbidChangeRole;
    }
}
