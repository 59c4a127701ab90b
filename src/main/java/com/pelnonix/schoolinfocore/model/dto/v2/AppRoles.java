/*
 * Wraps a list of AppRole values; it has only a getter, and nothing in the class sets the list.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class AppRoles {
    private List<AppRole> roles;

    public List<AppRole> getRoles() {
        return roles;
    }
}
