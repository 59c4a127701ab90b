/*
 * Lazily creates the single ReachMediaRestService, bound to the application context, and fills its
 * context, organization manager and error handler from their own shared instances. Later calls
 * return the first instance and ignore their argument.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ReachMediaRestService_
    extends ReachMediaRestService
{

    private static ReachMediaRestService_ instance_;
    private Context context_;

    private ReachMediaRestService_(Context context) {
        context_ = context;
    }

    public static ReachMediaRestService_ getInstance_(Context context) {
        if (instance_ == null) {
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new ReachMediaRestService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    /**
     * The error handler must be set here, before any setupInstance call passes it to the adapter.
     */
    private void init_() {
        context = context_;
        organizationManager = OrganizationManager_.getInstance_(context_);
        restErrorHandler = RestErrorHandler_.getInstance_(context_);
    }

}
