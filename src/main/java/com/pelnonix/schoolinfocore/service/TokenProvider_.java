/*
 * Keeps a single shared TokenProvider created on first request from the application context and
 * wired with PreferencesManager. Every later call returns that same instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class TokenProvider_
    extends TokenProvider
{

    private Context context_;
    private static TokenProvider_ instance_;

    private TokenProvider_(Context context) {
        context_ = context;
    }

    public static TokenProvider_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is detached during construction and put back once
            // init_ has run.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new TokenProvider_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
    }

}
