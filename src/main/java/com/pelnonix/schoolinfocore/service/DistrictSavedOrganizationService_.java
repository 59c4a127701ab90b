/*
 * Creates a new DistrictSavedOrganizationService on each getInstance_ call, wires its beans from
 * the given context, and runs setSavedOrganization on a background executor.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.BackgroundExecutor;

public final class DistrictSavedOrganizationService_
    extends DistrictSavedOrganizationService
{

    private Context context_;

    private DistrictSavedOrganizationService_(Context context) {
        context_ = context;
        init_();
    }

    public static DistrictSavedOrganizationService_ getInstance_(Context context) {
        return new DistrictSavedOrganizationService_(context);
    }

    private void init_() {
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        restService = RestService_.getInstance_(context_);
    }

    /**
     * Rebinding resolves all three beans again against the new context.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void setSavedOrganization(final int id) {
        // The task has an empty id and serial and no delay. Any throwable from the work goes to
        // the thread's default uncaught-exception handler instead of being lost.
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            public void execute() {
                try {
                    DistrictSavedOrganizationService_.super.setSavedOrganization(id);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }
        });
    }

}
