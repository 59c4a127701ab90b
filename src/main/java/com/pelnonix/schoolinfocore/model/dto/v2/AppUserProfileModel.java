/*
 * Read-only holder for a user's first name, last name and forbidChanges flag; with no setters, its
 * fields can be filled only by reflection.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

public class AppUserProfileModel {

    private String firstName;
    private String lastName;
    private boolean forbidChanges;

    public String getFirstName() {
        return this.firstName;
    }

    public String getLastName() {
        return this.lastName;
    }

    public boolean isForbidChanges() {
        return this.forbidChanges;
    }
}
