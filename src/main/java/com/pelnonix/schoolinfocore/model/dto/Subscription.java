/*
 * Filled through setters before sending. One class covers both whole-organization and per-category
 * switches.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * Request body for switching push alerts of this device; without a category id it applies to the
 * whole organization, and the null id is left out of the JSON.
 */
public class Subscription {
    private String deviceId;
    /**
     * A boxed Integer, so null can mean no category. An int would always hold a value, 0 when
     * unset.
     */
    private Integer categoryId;
    private boolean subscribe;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public Integer getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(Integer categoryId) {
        this.categoryId = categoryId;
    }

    public boolean isSubscribe() {
        return subscribe;
    }

    public void setSubscribe(boolean subscribe) {
        this.subscribe = subscribe;
    }
}
