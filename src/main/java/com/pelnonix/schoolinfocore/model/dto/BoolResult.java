/*
 * Holds one read-only flag, with isResult as its only accessor.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * A yes/no answer from the server.
 */
public class BoolResult {
    private boolean result;

    public boolean isResult() {
        return result;
    }
}
