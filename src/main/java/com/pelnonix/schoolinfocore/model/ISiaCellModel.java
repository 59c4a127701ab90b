/*
 * Combines filtering with cell binding, so one model can be searched and drawn in the same list.
 */
package com.pelnonix.schoolinfocore.model;

import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * A filterable list item that draws itself into a SiaCell.
 */
public interface ISiaCellModel extends IFilterableModel {
    void bindToSIACell(SiaCell cell);
}
