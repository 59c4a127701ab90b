/*
 * Immutable event bundling a success flag, a roleChanged flag and a role, all set together in the
 * constructor.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;

public class RoleSelectionFinishedEvent {
    private final boolean success;
    private final boolean roleChanged;
    private final AppRole role;

    public boolean isSuccess() {
        return success;
    }

    public boolean isRoleChanged() {
        return roleChanged;
    }

    public AppRole getRole() {
        return role;
    }

    /**
     * The role is stored as given; nothing here checks it against either flag, so it may be null.
     */
    public RoleSelectionFinishedEvent(boolean success, boolean roleChanged, AppRole role) {
        this.success = success;
        this.roleChanged = roleChanged;
        this.role = role;
    }
}
