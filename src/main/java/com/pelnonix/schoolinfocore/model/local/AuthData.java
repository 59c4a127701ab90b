/*
 * Filled by deserialization from the token response; the snake_case fields and getters mirror the
 * keys, so renaming a field breaks the mapping.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * Tokens from the OAuth token endpoint; the field names are the endpoint's JSON keys.
 */
public class AuthData {
    private String access_token;
    private String refresh_token;

    public String getAccess_token() {
        return access_token;
    }

    public String getRefresh_token() {
        return refresh_token;
    }
}
