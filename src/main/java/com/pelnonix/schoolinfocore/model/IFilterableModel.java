/*
 * Declares the filter test shared by items in selectable lists.
 */
package com.pelnonix.schoolinfocore.model;

/**
 * A list item that can be kept or hidden by a filter text.
 */
public interface IFilterableModel {
    boolean matchesFilter(String filter);
}
