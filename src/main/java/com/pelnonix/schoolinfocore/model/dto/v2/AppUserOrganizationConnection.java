/*
 * Filled through setters and sent whole. role is a plain int, the same type as AppRole's id, not
 * an AppRole object.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Request body that sets the user's role in an organization.
 */
public class AppUserOrganizationConnection {
    private int organizationId;
    private int role;
    private String userName;

    public int getOrganizationId() {
        return organizationId;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
