/*
 * Holds one process-wide TokenAuthenticator, built on first request from the application context
 * and given its RefreshTokenService. Later calls return the same instance whatever context they
 * pass.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TokenAuthenticator_
    extends TokenAuthenticator
{

    private Context context_;
    private static TokenAuthenticator_ instance_;

    private TokenAuthenticator_(Context context) {
        context_ = context;
    }

    public static TokenAuthenticator_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is set to null while the instance initializes and restored
            // afterwards, so this bean's setup is not tied to whatever notifier was active.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TokenAuthenticator_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        refreshTokenService = RefreshTokenService_.getInstance_(context_);
    }

}
