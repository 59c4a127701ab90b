/*
 * Read-only, filled by deserialization; the facility and screen ids default to 0 when the server
 * omits them.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Whether the home header shows ReachMedia announcements, and which facility and screen to ask
 * for.
 */
public class ReachSettings {
    private boolean enabled;
    private int facilityId;
    private int screenId;

    public boolean isEnabled() {
        return enabled;
    }

    public int getFacilityId() {
        return facilityId;
    }

    public int getScreenId() {
        return screenId;
    }
}
