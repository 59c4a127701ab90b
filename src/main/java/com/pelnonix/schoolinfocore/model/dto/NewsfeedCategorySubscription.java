/*
 * Keeps the id and name fixed and exposes two settable flags. Callers change these in place inside
 * the list that holds the object.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A newsfeed category with this device's subscription to it. The hidden flag is set on the client
 * by the list filter.
 */
public class NewsfeedCategorySubscription {
    private int id;
    private String name;
    private boolean subscribed;
    private boolean hidden;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    /**
     * Changes only this local object; the server learns of the change only if a caller sends it.
     */
    public void setSubscribed(boolean subscribed) {
        this.subscribed = subscribed;
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }
}
