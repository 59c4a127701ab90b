/*
 * Holds one lazily created RefreshTokenService built on the application Context, so it does not
 * keep a shorter-lived Context alive. Its token, preferences and organization collaborators are
 * wired on first use.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RefreshTokenService_
    extends RefreshTokenService
{

    private static RefreshTokenService_ instance_;
    private Context context_;

    private RefreshTokenService_(Context context) {
        context_ = context;
    }

    public static RefreshTokenService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the singleton is built and
            // restored afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new RefreshTokenService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        tokenProvider = TokenProvider_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

}
