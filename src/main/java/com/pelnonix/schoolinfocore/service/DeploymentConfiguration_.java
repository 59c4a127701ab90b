/*
 * Holds the single, lazily created DeploymentConfiguration, built on the application context, and
 * wires in its RestService when it is first created.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class DeploymentConfiguration_
    extends DeploymentConfiguration
{

    private Context context_;
    private static DeploymentConfiguration_ instance_;

    public Context getContext_() {
        return context_;
    }

    private DeploymentConfiguration_(Context context) {
        context_ = context;
    }

    public static DeploymentConfiguration_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside during construction and put back
            // afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new DeploymentConfiguration_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        restService = RestService_.getInstance_(context_);
    }

}
