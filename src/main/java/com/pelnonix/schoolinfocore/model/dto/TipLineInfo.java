/*
 * Holds one read-only disclaimer string.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * Text shown above the tip form.
 */
public class TipLineInfo {
    private String disclaimerText;

    public String getDisclaimerText() {
        return disclaimerText;
    }
}
