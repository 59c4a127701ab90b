/*
 * Timetable entry stored as an ORMLite table row, each annotated field a column and the id
 * generated by the database on insert. Callers build entries through the setters, with one boolean
 * per weekday from Monday to Friday. As a list row it shows class name, period and time, and
 * toString supplies the class picker's text.
 */
package com.pelnonix.schoolinfocore.model.local;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;
import com.pelnonix.schoolinfocore.model.ISiaCellModel;
import com.pelnonix.schoolinfocore.view.SiaCell;

/**
 * A class of the user's timetable, stored per organization. The teacher is a contact's node id,
 * or null; the time is "HH:mm".
 */
@DatabaseTable
public class MyClass implements ISiaCellModel {
    /**
     * Left at 0 until the row is inserted; with no getter or setter, only ORMLite reads and writes
     * it.
     */
    @DatabaseField(generatedId = true)
    private int id;

    @DatabaseField
    private int orgId;

    @DatabaseField
    private String className;

    @DatabaseField
    private String period;

    /**
     * Each day is its own column, so a class meeting several days is one row with several flags
     * true; there is no weekend column.
     */
    @DatabaseField
    private boolean monday;

    @DatabaseField
    private boolean tuesday;

    @DatabaseField
    private boolean wednesday;

    @DatabaseField
    private boolean thursday;

    @DatabaseField
    private boolean friday;

    /**
     * Boxed, so a class without a teacher is stored as null rather than 0.
     */
    @DatabaseField
    private Integer teacherId;

    /**
     * Stored as text; zero-padded "HH:mm" keeps string order equal to time order, e.g. "09:05"
     * before "13:30".
     */
    @DatabaseField
    private String time24hour;

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public boolean isMonday() {
        return monday;
    }

    public void setMonday(boolean monday) {
        this.monday = monday;
    }

    public boolean isTuesday() {
        return tuesday;
    }

    public void setTuesday(boolean tuesday) {
        this.tuesday = tuesday;
    }

    public boolean isWednesday() {
        return wednesday;
    }

    public void setWednesday(boolean wednesday) {
        this.wednesday = wednesday;
    }

    public boolean isThursday() {
        return thursday;
    }

    public void setThursday(boolean thursday) {
        this.thursday = thursday;
    }

    public boolean isFriday() {
        return friday;
    }

    public void setFriday(boolean friday) {
        this.friday = friday;
    }

    public Integer getTeacherId() {
        return teacherId;
    }

    public void setTeacherId(Integer teacherId) {
        this.teacherId = teacherId;
    }

    public String getTime24hour() {
        return time24hour;
    }

    public void setTime24hour(String time24hour) {
        this.time24hour = time24hour;
    }

    @Override
    public void bindToSIACell(SiaCell siaCell) {
        siaCell.setHeaderText(className, 1);
        siaCell.setBodyText(period);
        siaCell.setBottomText(time24hour);
        siaCell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Always true, so search text never hides a class.
        return true;
    }

    /** The class picker lists toString. */
    @Override
    public String toString() {
        return className;
    }
}
