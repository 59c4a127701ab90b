/*
 * Subclass that wires StartupService's dependencies from a Context and sends its annotated methods
 * to the right threads. showNoNetworkDialog, startMainActivity and onEverythingIsReady are posted
 * to the main looper, and beginLoadAppSettings runs on the BackgroundExecutor. Each getInstance_
 * call builds a new instance, so the ready flags, ids and startupInProgress belong to that one
 * instance.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.androidannotations.api.BackgroundExecutor;

public final class StartupService_
    extends StartupService
{

    private Handler handler_ = new Handler(Looper.getMainLooper());
    private Context context_;

    private StartupService_(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings({
        "unchecked",
        "deprecation"
    })
    public static StartupService_ getInstance_(Context context) {
        return new StartupService_(context);
    }

    private void init_() {
        // The activity field is filled only for an Activity context; otherwise it is left as it
        // was and only a warning is logged, and both startMainActivity and the dialog use that
        // field.
        if (context_ instanceof Activity) {
            activity = ((Activity) context_);
        } else {
            Log.w("StartupService_", ("Due to Context class "+ context_ .getClass().getSimpleName())+", the @RootContext Activity won't be populated");
        }
        reachService = ReachService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        resourceCacheService = ResourceCacheService_.getInstance_(context_);
        gcmRegistrationService = GcmRegistrationService_.getInstance_(context_);
        appSettingsService = AppSettingsService_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        contentCheckerService = ContentCheckerService_.getInstance_(context_);
    }

    /**
     * Swaps the context and re-resolves every dependency through init_.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void showNoNetworkDialog() {
        // Posting defers the call to a later main-loop pass even when the caller is already on the
        // main thread.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartupService_.super.showNoNetworkDialog();
            }
        });
    }

    @Override
    public void startMainActivity() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartupService_.super.startMainActivity();
            }
        });
    }

    @Override
    public void onEverythingIsReady() {
        handler_.post(new Runnable() {


            @Override
            public void run() {
                StartupService_.super.onEverythingIsReady();
            }
        });
    }

    @Override
    public void beginLoadAppSettings() {
        // Runs the loading method off the caller's thread; any Throwable is passed to the default
        // uncaught-exception handler instead of being dropped.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    StartupService_.super.beginLoadAppSettings();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
