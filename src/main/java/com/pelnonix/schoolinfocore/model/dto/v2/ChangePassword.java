/*
 * Carries the new password and the old one, both set by the caller. Either stays null if never
 * set.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Request body for changing the user's password; the old one must match.
 */
public class ChangePassword {
    private String password;
    private String oldPassword;

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }
}
