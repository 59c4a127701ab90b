/*
 * Wraps a student's current and waiting passes as received. Nothing gives either field a default,
 * so both can be null.
 */
package com.pelnonix.schoolinfocore.model.dto;

import java.util.List;

/**
 * A student's hall pass state: the pass in use, if any, and the passes still waiting.
 */
public class HallPassStatus {
    private HallPass activeHallPass;
    private List<HallPass> pendingHallPasses;

    public HallPass getActiveHallPass() {
        return activeHallPass;
    }

    public List<HallPass> getPendingHallPasses() {
        return pendingHallPasses;
    }
}
