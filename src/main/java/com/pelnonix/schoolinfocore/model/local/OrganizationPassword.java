/*
 * Per-organization entered password with Gson helpers that turn the full array into one JSON
 * string and back; changing one organization means loading, editing and saving the whole array.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.util.StringUtils;

/**
 * The password entered for one organization, kept as a JSON array of all organizations.
 */
public class OrganizationPassword {
    private int orgId;
    /**
     * Kept as the user typed it and written by toJson as a plain JSON string value.
     */
    private String password;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Returns null when nothing is stored.
     */
    public static OrganizationPassword[] fromJson(String json) {
        return StringUtils.isNullOrEmpty(json) ? null : new Gson().fromJson(json, OrganizationPassword[].class);
    }

    public static String toJson(OrganizationPassword[] passwords) {
        return new Gson().toJson(passwords);
    }
}
