/*
 * Checked wrapper around a RetrofitError; getCause returns it with its Retrofit type, so callers
 * need no cast.
 */
package com.pelnonix.schoolinfocore.service;

import retrofit.RetrofitError;

public class InternalServerErrorException extends Throwable{

    private final RetrofitError cause;

    @Override
    public RetrofitError getCause() {
        return cause;
    }

    public InternalServerErrorException(RetrofitError cause) {
        this.cause = cause;
    }

}
