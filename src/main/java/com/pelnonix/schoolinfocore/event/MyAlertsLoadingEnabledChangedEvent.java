/*
 * Event carrying one boolean flag, fixed at construction and read through isEnabled.
 */
package com.pelnonix.schoolinfocore.event;

public class MyAlertsLoadingEnabledChangedEvent {
    private final boolean enabled;

    public boolean isEnabled() {
        return enabled;
    }

    public MyAlertsLoadingEnabledChangedEvent(boolean enabled) {
        this.enabled = enabled;
    }
}
