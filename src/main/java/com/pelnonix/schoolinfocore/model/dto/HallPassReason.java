/*
 * Pairs a reason id with its text, and uses that text both to filter and to display.
 */
package com.pelnonix.schoolinfocore.model.dto;

import com.pelnonix.schoolinfocore.model.IFilterableModel;
import com.pelnonix.schoolinfocore.util.FilterHelper;

/**
 * A reason to pick for a hall pass; the picker shows toString, the reason text.
 */
public class HallPassReason implements IFilterableModel {
    private int reasonId;
    private String reason;

    public int getReasonId() {
        return reasonId;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Only the reason text is matched; reasonId takes no part.
        return FilterHelper.filter(filter, reason);
    }

    @Override
    public String toString() {
        // Returns null if reason was never filled.
        return reason;
    }
}
