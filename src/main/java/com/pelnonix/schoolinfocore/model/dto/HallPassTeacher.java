/*
 * Describes a teacher for a picker, displayed and filtered by full name. It also carries a
 * read-only flag telling whether the teacher has a PIN.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;

/**
 * A teacher who can issue hall passes; the picker shows toString, the full name.
 */
public class HallPassTeacher implements IFilterableModel {
    private int contactId;
    private String fullName;
    private boolean hasPin;

    public int getContactId() {
        return contactId;
    }

    public String getFullName() {
        return fullName;
    }

    /**
     * The getter name keeps the field name hasPin as its JavaBeans property name.
     */
    public boolean isHasPin() {
        return hasPin;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only fullName is matched; contactId is not searched.
        return FilterHelper.filter(filter, fullName);
    }

    @Override
    public String toString() {
        return fullName;
    }
}
