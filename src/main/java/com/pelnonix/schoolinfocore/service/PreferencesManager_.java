/*
 * Lazily creates the single PreferencesManager, bound to the application context rather than the
 * caller's, and attaches its preference store before returning it. Later calls return that same
 * instance and ignore their context argument.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class PreferencesManager_
    extends PreferencesManager
{

    private static PreferencesManager_ instance_;
    private Context context_;

    private PreferencesManager_(Context context) {
        context_ = context;
    }

    public static PreferencesManager_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new PreferencesManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        preferences = new SiaPreferences_(context_);
    }

}
