package com.pelnonix.schoolinfocore.service;

import retrofit.RetrofitError;

/**
 * Exception thrown when we get a not modified from Retrofit
 */
public class NotModifiedException extends Throwable {

    /**
     * Keeps the Retrofit error that carried the not-modified response. It extends Throwable, so
     * catch (Exception) does not catch it.
     */
    private final RetrofitError cause;

    @Override
    public RetrofitError getCause() {
        return cause;
    }

    public NotModifiedException(RetrofitError cause) {
        this.cause = cause;
    }

}
