/*
 * Gives a student's id and name to a picker. fullName has no getter, so it is reached only through
 * toString and matchesFilter.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;

/**
 * A student a teacher can issue a hall pass to; the picker shows toString, the full name.
 */
public class HallPassStudent implements IFilterableModel {
    private int studentId;
    private String fullName;

    public int getStudentId() {
        return studentId;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the name is matched, so a search by studentId finds nothing.
        return FilterHelper.filter(filter, fullName);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
