/*
 * Starts the launcher activity as the root of a fresh task and closes the calling activity, so the
 * app comes back up through its normal start path.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Intent;

import com.pelnonix.schoolinfocore.activity.StarterActivity_;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

/**
 * Restarts the app from the launcher after a role change, so settings and content are loaded
 * again for the new role.
 */
@EBean
public class AppReloadService {

    /**
     * The launcher starts the last organization again, which loads its settings anew; the
     * settings and content in use stay until then, as screens of the old task may still read
     * them. Callers may be on a background thread.
     */
    @UiThread
    public void reloadApp(Activity activity) {
        // NEW_TASK together with CLEAR_TASK removes every activity of the old task before the
        // launcher starts, so the back button never returns to a screen of the old role.
        StarterActivity_.intent(activity).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
        activity.finish();
    }
}
