/*
 * Subclass of ReachService that builds its three collaborators from a Context and moves
 * refreshAnnouncements onto a background thread. getInstance_ creates a new object on every call,
 * so callers do not share one; rebind swaps the Context and rebuilds all three collaborators.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class ReachService_
    extends ReachService
{

    private Context context_;

    private ReachService_(Context context) {
        context_ = context;
        init_();
    }

    public static ReachService_ getInstance_(Context context) {
        return new ReachService_(context);
    }

    private void init_() {
        reachMediaRestService = ReachMediaRestService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    public void refreshAnnouncements() {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {


    @Override
            public void execute() {
                try {
                    // Runs the fetch on the executor's thread; a Throwable escaping it goes to the
                    // default uncaught-exception handler instead of ending silently with the task.
                    ReachService_.super.refreshAnnouncements();
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread
                            .currentThread(), e);
                }
            }

            }


        );
    }

}
