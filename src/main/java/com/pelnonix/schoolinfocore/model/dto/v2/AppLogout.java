/*
 * Filled by the caller through setters before sending. It names the device and the user, plus the
 * organization and site to log out of.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Request body for logging the user out on this device.
 */
public class AppLogout {
    /**
     * An int code for the device kind; the values are chosen by callers.
     */
    private int deviceType;
    private String deviceId;
    private String userName;
    /**
     * orgId and siteId are plain ints, so an unset one goes out as 0.
     */
    private int orgId;
    private int siteId;

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public int getOrgId() {
        return orgId;
    }

    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getSiteId() {
        return siteId;
    }

    public void setSiteId(int siteId) {
        this.siteId = siteId;
    }
}
