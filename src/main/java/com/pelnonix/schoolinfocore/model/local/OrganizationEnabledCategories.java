/*
 * Gson round trip for the per-organization category choices: toJson writes the whole array as one
 * string and fromJson reads it back. Changing one organization's entry therefore means loading,
 * editing and saving the full array.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

/**
 * The newsfeed categories shown for one organization, kept as a JSON array of all organizations.
 */
public class OrganizationEnabledCategories {
    private int orgId;
    /**
     * Category ids enabled for orgId; null after deserialization if the JSON had no such key.
     */
    private List<Integer> categoryIds;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public List<Integer> getCategoryIds() {
        return categoryIds;
    }

    public void setCategoryIds(List<Integer> categoryIds) {
        this.categoryIds = categoryIds;
    }

    /**
     * Returns null when nothing is stored.
     */
    public static OrganizationEnabledCategories[] fromJson(String json) {
        return StringUtils.isNullOrEmpty(json) ? null : new Gson().fromJson(json, OrganizationEnabledCategories[].class);
    }

    public static String toJson(OrganizationEnabledCategories[] categories) {
        return new Gson().toJson(categories);
    }
}
