/*
 * Filled by the caller through setters and sent whole. Any field never set stays null.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * Request body for linking this device to a student id card.
 */
public class StudentIdAssociation {
    private String deviceId;
    private String lastName;
    /**
     * A String, so a student number with leading zeros or letters survives unchanged.
     */
    private String studentId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }
}
