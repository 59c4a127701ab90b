/*
 * Singleton subclass of RestService that supplies the token authenticator, token provider and
 * error handler from their own singletons.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RestService_
    extends RestService
{

    private static RestService_ instance_;
    private Context context_;

    private RestService_(Context context) {
        context_ = context;
    }

    /**
     * Same lazy singleton as PreferencesManager_; the first creation is not synchronized.
     */
    public static RestService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept, so the long-lived client holds no Activity.
            instance_ = new RestService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // These must be set before setupInstance runs, because its OkHttp and Retrofit builders
        // read them; init_ runs right after construction.
        tokenAuthenticator = TokenAuthenticator_.getInstance_(context_);
        tokenProvider = TokenProvider_.getInstance_(context_);
        restErrorHandler = RestErrorHandler_.getInstance_(context_);
    }

}
