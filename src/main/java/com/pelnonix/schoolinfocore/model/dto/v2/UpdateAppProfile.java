/*
 * Plain getters and setters, so a caller sets the three names and a serializer reads them back.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Request body for changing the user's name.
 */
public class UpdateAppProfile {
    private String firstName;
    private String lastName;
    /**
     * Sent along with the names; any field left unset stays null.
     */
    private String userName;

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
