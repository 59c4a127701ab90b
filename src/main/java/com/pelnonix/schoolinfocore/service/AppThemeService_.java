/*
 * Supplies AppThemeService's dependencies and keeps one shared instance. The first getInstance_
 * call builds it from the application context, so it never holds an activity, and injects
 * OrganizationManager_'s shared instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class AppThemeService_
        extends AppThemeService {

    private Context context_;

    private static AppThemeService_ instance_;

    private AppThemeService_(Context context) {
        context_ = context;
    }

    public static AppThemeService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The view-change notifier is cleared while the instance is built and then restored.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new AppThemeService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

}
