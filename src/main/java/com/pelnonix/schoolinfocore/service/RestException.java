/*
 * Throwable for a failed REST call, keeping the original RetrofitError as its cause for logging.
 */
package com.pelnonix.schoolinfocore.service;

/**
 * Error answer of the backend; the message is the one shown to the user. It extends Throwable like
 * its siblings, so a plain catch (Exception) does not catch it.
 */
public class RestException extends Throwable {

    public RestException(String message, Throwable cause) {
        super(message, cause);
    }

}
