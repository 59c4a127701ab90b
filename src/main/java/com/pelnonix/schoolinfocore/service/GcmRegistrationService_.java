/*
 * Binds GcmRegistrationService to a context, with a new instance on each getInstance_ call, and
 * routes its thread-annotated methods. beginDeviceIdCheck is posted to the main looper, and
 * registerInBackground runs on the background executor.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.BackgroundExecutor;

public final class GcmRegistrationService_
    extends GcmRegistrationService
{

    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private GcmRegistrationService_(Context context) {
        context_ = context;
        init_();
    }

    public static GcmRegistrationService_ getInstance_(Context context) {
        return new GcmRegistrationService_(context);
    }

    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void beginDeviceIdCheck() {
        // Posting defers the check even when the caller is already on the main thread.
        handler_.post(new Runnable() {
            @Override
            public void run() {
                GcmRegistrationService_.super.beginDeviceIdCheck();
            }
        });
    }

    public void registerInBackground() {
        // The base class calls registerInBackground for its retries, so each retry also goes
        // through this override. Any throwable reaches the default uncaught-exception handler.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    GcmRegistrationService_.super.registerInBackground();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
