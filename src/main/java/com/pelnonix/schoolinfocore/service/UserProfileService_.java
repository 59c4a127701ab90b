/*
 * Subclass that wires UserProfileService from a Context and runs refreshProfileData on the
 * BackgroundExecutor, so getUserProfile returns before the refresh finishes. Each getInstance_
 * call creates a new instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class UserProfileService_
    extends UserProfileService
{

    private Context context_;

    private UserProfileService_(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings({
        "unchecked",
        "deprecation"
    })
    public static UserProfileService_ getInstance_(Context context) {
        return new UserProfileService_(context);
    }

    private void init_() {
        preferencesManager = PreferencesManager_.getInstance_(context_);
        restService = RestService_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshProfileData() {
        // Any Throwable from the refresh is handed to the default uncaught-exception handler on
        // the worker thread.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    UserProfileService_.super.refreshProfileData();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
