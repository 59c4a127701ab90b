/*
 * Carries one boolean fixed at construction and returned by isEnabled; it cannot change after the
 * event is posted.
 */
package com.pelnonix.schoolinfocore.event;

/**
 * Tells the contact alerts tab whether alerts were switched on or off as a whole.
 */
public class MyAlertsStateChangedEvent {
    private final boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public MyAlertsStateChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
