/*
 * Holds the cancellation details read-only. The three mail fields give the recipient, a blind-copy
 * address and the text of the message.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

/**
 * Set when the organization's service was cancelled: the text shown instead of the app, and the
 * mail the user can send about it.
 */
public class CancellationInfo {
    private boolean canceled;
    private String infoText;
    private String primaryContactEmail;
    private String bccEmail;
    private String cancellationEmailText;

    public boolean isCanceled() {
        return canceled;
    }

    public String getInfoText() {
        return infoText;
    }

    public String getPrimaryContactEmail() {
        return primaryContactEmail;
    }

    public String getBccEmail() {
        return bccEmail;
    }

    public String getCancellationEmailText() {
        return cancellationEmailText;
    }
}
