/*
 * Request data for checking in a hall pass: the pass id, a device id, and an optional teacher
 * contact id and teacher PIN.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassCheckInQuery {
    private int hallPassId;
    private String deviceId;
    /**
     * The teacher fields are Integers, so they can stay null when not supplied, whereas hallPassId
     * defaults to 0.
     */
    private Integer teacherContactId;
    private Integer teacherPin;

    public int getHallPassId() {
        return hallPassId;
    }

    public void setHallPassId(int hallPassId) {
        this.hallPassId = hallPassId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getTeacherContactId() {
        return teacherContactId;
    }

    public void setTeacherContactId(Integer teacherContactId) {
        this.teacherContactId = teacherContactId;
    }

    public Integer getTeacherPin() {
        return teacherPin;
    }

    public void setTeacherPin(Integer teacherPin) {
        this.teacherPin = teacherPin;
    }
}
