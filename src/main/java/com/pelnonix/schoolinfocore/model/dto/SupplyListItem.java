/*
 * Describes one supply list entry read-only: the item name, a memo, the quantity and an image URL.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * One item of a supply list with the quantity to buy.
 */
public class SupplyListItem {
    private int id;
    private String itemName;
    private String memo;
    /**
     * A plain int, so it stays 0 if never filled.
     */
    private int quantity;
    private String imageUrl;

    public int getId() {
        return id;
    }

    public String getItemName() {
        return itemName;
    }

    public String getMemo() {
        return memo;
    }

    public int getQuantity() {
        return quantity;
    }

    public String getImageUrl() {
        return imageUrl;
    }
}
