/*
 * Shows a supply list as a filterable row with a navigation arrow leading to its items.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * A school supply list; selecting it opens its items.
 */
public class SupplyList implements ISiaCellModel {
    private int id;
    private String name;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(name, 1);
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the name is matched; the id takes no part in filtering.
        return FilterHelper.filter(filter, name);
    }
}
