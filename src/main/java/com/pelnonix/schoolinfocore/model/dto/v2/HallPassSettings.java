/*
 * Read-only settings filled by deserialization; each flag defaults to false, meaning no pin, when
 * the server omits it.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Whether the teacher's pin is asked for when a hall pass is issued or checked in.
 */
public class HallPassSettings {
    private boolean issueRequiresPin;
    private boolean checkinRequiresPin;

    public boolean isIssueRequiresPin() {
        return issueRequiresPin;
    }

    public boolean isCheckinRequiresPin() {
        return checkinRequiresPin;
    }
}
