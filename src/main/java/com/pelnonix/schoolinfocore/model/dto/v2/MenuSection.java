/*
 * Server-sent menu group filled by deserialization; menuItems stays null if the data carries no
 * such key.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

/**
 * A headed group of menu entries.
 */
public class MenuSection {
    private String header;
    private List<MenuItem> menuItems;

    public String getHeader() {
        return header;
    }

    public List<MenuItem> getMenuItems() {
        return menuItems;
    }
}
