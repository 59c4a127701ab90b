/*
 * Subclass of SavedOrganizationAdapter that takes the REST, settings, preferences and organization
 * services from a Context and then calls the parent's init, so the first load starts during
 * construction. loadOrganizationSubscriptions runs the parent's load on a background executor, and
 * notifyList posts the parent's list refresh to the main thread. Instances come only from
 * getInstance_.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.AppSettingsService_;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.pelnonix.schoolinfocore.service.RestService_;

import java.util.List;

import org.androidannotations.api.BackgroundExecutor;

public final class SavedOrganizationAdapter_
    extends SavedOrganizationAdapter
{
    private Context context_;
    private Handler handler_ = new Handler(Looper.getMainLooper());

    private SavedOrganizationAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static SavedOrganizationAdapter_ getInstance_(Context context) {
        return new SavedOrganizationAdapter_(context);
    }

    private void init_() {
        context = context_;
        restService = RestService_.getInstance_(context_);
        appSettingsService = AppSettingsService_.getInstance_(context_);
        preferencesManager = PreferencesManager_.getInstance_(context_);
        organizationManager = OrganizationManager_.getInstance_(context_);
        // init has to come after the four fields are set, because it reads preferencesManager and
        // starts a load that uses the other services; rebind therefore also starts a new load.
        init();
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    public void notifyList() {
        // Posted even from the main thread, so the refresh runs after the current message.
        handler_.post(new Runnable() {


            @Override
            public void run() {
                SavedOrganizationAdapter_.super.notifyList();
            }
        });
    }

    public void loadOrganizationSubscriptions(final List<SavedOrganization> savedOrganizations) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0, "") {
            @Override
            public void execute() {
                try {
                    SavedOrganizationAdapter_.super.loadOrganizationSubscriptions(savedOrganizations);
                } catch (Throwable exception) {
                    // Failures in the background load go to the process-wide default
                    // uncaught-exception handler.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), exception);

                }
            }
        });
    }

}
