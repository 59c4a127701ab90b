/*
 * Holds the cell width and height that a grid sets on its adapter, for subclasses to read when
 * they size cells; both stay 0 until they are set.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.widget.BaseAdapter;

/**
 * Base of grid adapters whose cells take the size that the grid computes for them.
 */
public abstract class SiaGridAdapter extends BaseAdapter {

    protected int columnWidth;
    protected int columnHeight;

    public void setColumnWidth(int columnWidth) {
        this.columnWidth = columnWidth;
    }

    public void setColumnHeight(int columnHeight) {
        this.columnHeight = columnHeight;
    }
}
