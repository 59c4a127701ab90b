/*
 * Holds one MyAlerts value, set once in the constructor and returned unchanged by the getter; null
 * is stored as given.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.MyAlerts;

/**
 * Carries the alert settings loaded from the server to the alert tabs.
 */
public class MyAlertSettingsLoadedEvent {
    private final MyAlerts alertSettings;

    public MyAlerts getAlertSettings() {
        return alertSettings;
    }

    public MyAlertSettingsLoadedEvent(MyAlerts alertSettings) {
        this.alertSettings = alertSettings;
    }
}
