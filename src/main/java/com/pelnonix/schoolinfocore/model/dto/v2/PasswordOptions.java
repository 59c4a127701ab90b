/*
 * Read-only, filled by deserialization; enabled defaults to false when the server omits it, and
 * password is then not needed.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * When enabled, the app asks for the organization's password before showing its content.
 */
public class PasswordOptions {
    private boolean enabled;
    private String password;

    public boolean isEnabled() {
        return enabled;
    }

    public String getPassword() {
        return password;
    }
}
