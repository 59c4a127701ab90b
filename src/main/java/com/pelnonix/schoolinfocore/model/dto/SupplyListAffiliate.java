/*
 * Pairs a shop name with its link, both read-only.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A shop where a supply list can be bought, with the link to it.
 */
public class SupplyListAffiliate {
    private String name;
    private String url;

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }
}
