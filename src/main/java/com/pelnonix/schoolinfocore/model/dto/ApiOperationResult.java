/*
 * Exposes read-only getters. With no setters or constructor arguments, the private fields get
 * values only through reflection, such as a JSON mapper.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * Outcome of a server action; on failure the message is the text shown to the user.
 */
public class ApiOperationResult {
    private boolean success;
    private String message;

    public boolean isSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
