package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Intent;

import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.db.ContentRepository;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Restarts the app from the launcher after a role change, so settings and content are loaded
 * again for the new role.
 */
@EBean
public class AppReloadService {

    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ContentRepository contentRepository;

    /**
     * The cached content belongs to the old role and is dropped; the launcher then starts the
     * last organization again. Callers may be on a background thread.
     */
    @UiThread
    public void reloadApp(Activity activity) {
        organizationManager.clearAppSettings();
        contentRepository.deleteAllContentCache();
        StarterActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        activity.finish();
    }
}
