/*
 * Error handler installed on the REST adapter by RestService. Each failed call's RetrofitError is
 * turned into one of the app's throwables. The checks run in a fixed order, so a network failure
 * wins over any status code.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.EBean;

import retrofit.ErrorHandler;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Maps Retrofit failures to the throwables the callers catch: no connection, not modified (304),
 * internal server error (500), and any other error with the server's message.
 */
@EBean(scope = EBean.Scope.Singleton)
public class RestErrorHandler implements ErrorHandler {

    @Override
    public Throwable handleError(RetrofitError cause) {
        if (cause.getKind() == RetrofitError.Kind.NETWORK) {
            return new NetworkUnreachableException();
        }

        // The response can be null when the failure came before any HTTP answer; those cases fall
        // through to RestException.
        Response response = cause.getResponse();
        if (response != null && response.getStatus() == 304) {
            return new NotModifiedException(cause);
        }
        if (response != null && response.getStatus() == 500) {
            return new InternalServerErrorException(cause);
        }

        // Any other status, for example 400 or 404, becomes a RestException whose message
        // getMessage picks.
        return new RestException(getMessage(cause), cause);
    }

    /**
     * The message of an ApiOperationResult body when the server sent one, else the HTTP reason or
     * Retrofit's own message.
     */
    private String getMessage(RetrofitError cause) {
        try {
            // getBodyAs can throw when the body is not JSON of that shape; the empty catch lets
            // the fallbacks run instead.
            ApiOperationResult body = (ApiOperationResult) cause.getBodyAs(ApiOperationResult.class);
            if (body != null && !StringUtils.isNullOrEmpty(body.getMessage())) {
                return body.getMessage();
            }
        } catch (Exception ignored) {
        }

        Response response = cause.getResponse();
        if (response != null && !StringUtils.isNullOrEmpty(response.getReason())) {
            return response.getReason();
        }
        return cause.getMessage();
    }
}
