/*
 * Request data for creating a hall pass. It carries a PIN, the student and contact ids, an expiry
 * value, a reason given either as an id or as text, and a device id. There is no logic here, only
 * accessors.
 */
package com.pelnonix.schoolinfocore.model.dto;

public class HallPassCreateQuery {
    private int pin;
    /**
     * reasonId is the only field that can be null; every int field reads 0 if it was never set.
     */
    private Integer reasonId;
    private int studentId;
    private int contactId;
    private int expires;
    private String otherReason;
    private String deviceId;

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public Integer getReasonId() {
        return reasonId;
    }

    public void setReasonId(Integer reasonId) {
        this.reasonId = reasonId;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public int getContactId() {
        return contactId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    public int getExpires() {
        return expires;
    }

    public void setExpires(int expires) {
        this.expires = expires;
    }

    public String getOtherReason() {
        return otherReason;
    }

    public void setOtherReason(String otherReason) {
        this.otherReason = otherReason;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
