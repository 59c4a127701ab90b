/*
 * Adds a typed result value next to the inherited success flag and message.
 */
package com.pelnonix.schoolinfocore.model.dto;

/**
 * Outcome of a server action that also returns a value on success.
 */
public class GenericApiOperationResult<T> extends ApiOperationResult {
    private T result;

    public T getResult() {
        return result;
    }
}
