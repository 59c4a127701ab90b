/*
 * Carries a contact category id and its new subscribed flag to whoever listens for subscription
 * changes; both values are final and set once in the constructor.
 */
package com.pelnonix.schoolinfocore.event;

/**
 * Tells the alert screens that the subscription to one contact category changed.
 */
public class ContactSubscriptionChangedEvent {
    private final int categoryId;
    private final boolean subscribed;

    public int getCategoryId() {
        return categoryId;
    }

    public boolean isSubscribed() {
        return subscribed;
    }

    public ContactSubscriptionChangedEvent(int categoryId, boolean subscribed) {
        this.categoryId = categoryId;
        this.subscribed = subscribed;
    }
}
