/*
 * Singleton subclass of OrganizationManager that builds its one instance on first request and
 * fills the injected fields from the other beans' own singletons.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;

import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class OrganizationManager_
    extends OrganizationManager
{

    private static OrganizationManager_ instance_;
    private Context context_;

    private OrganizationManager_(Context context) {
        context_ = context;
    }

    /**
     * Same lazy singleton as PreferencesManager_; instance_ is set before init_, so beans that
     * inject this one back get the same instance.
     */
    public static OrganizationManager_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is swapped out while the bean is built and put back
            // afterwards, leaving the caller's notifier as it was.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            // The application context is kept instead of the caller's, so holding the singleton
            // does not keep an Activity alive.
            instance_ = new OrganizationManager_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        // The preferences get a new wrapper for this bean, while the other dependencies are shared
        // singletons from their own getInstance_ methods.
        preferences = new SiaPreferences_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        contentRepository = ContentRepository_.getInstance_(context_);
        deploymentConfiguration = DeploymentConfiguration_.getInstance_(context_);
        restService = RestService_.getInstance_(context_);
    }

}
