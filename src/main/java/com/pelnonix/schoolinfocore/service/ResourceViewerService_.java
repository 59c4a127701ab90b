/*
 * Singleton subclass of ResourceViewerService that wires its context and dependencies and moves
 * openResource off the caller's thread onto a BackgroundExecutor worker.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ResourceViewerService_
    extends ResourceViewerService
{

    private static ResourceViewerService_ instance_;
    private Context context_;

    private ResourceViewerService_(Context context) {
        context_ = context;
    }

    public static ResourceViewerService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ResourceViewerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The inherited context field gets the application context stored by the constructor.
        context = context_;
        contentManager = ContentManager_.getInstance_(context_);
        networkCheckerService = NetworkCheckerService_.getInstance_(context_);
    }

    @Override
    public void openResource(final String resourceString, final String title) {
        // Returns at once; the parent implementation runs later on a worker thread, started with
        // no delay and with an empty id and serial.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


            @Override
            public void execute() {
                try {
                    // super is qualified with the outer class because a plain super inside the
                    // anonymous task would refer to Task.
                    ResourceViewerService_.super.openResource(resourceString, title);
                } catch (Throwable e) {
                    // Any throwable, errors included, is handed to the default uncaught-exception
                    // handler instead of ending silently on the worker thread.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
