/*
 * Followed student stored as an ORMLite row with a generated id, holding the portal credentials
 * and the name that portal returned. As a list row it shows only the name, and matchesFilter keeps
 * every student.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * A student whose grades the user follows on the grades portal, with the id and pin that portal
 * checks; the name is the one the portal returned.
 */
@DatabaseTable
public class OkaloosaStudent implements ISiaCellModel {
    /**
     * Generated by the database on insert; there is no accessor.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private String studentId;

    /**
     * Saved exactly as passed to setPin; the list row never shows it.
     */
    @DatabaseField
    private String pin;

    @DatabaseField
    private String studentName;

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getPin() {
        return pin;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setCenterText(studentName, 1);
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        return true;
    }
}
