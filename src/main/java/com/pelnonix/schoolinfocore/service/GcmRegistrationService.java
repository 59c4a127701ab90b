/*
 * Makes sure the app has a push registration id, either by reusing the one stored by
 * OrganizationManager or by registering with Google Cloud Messaging. It then stores the result and
 * notifies an optional listener. beginDeviceIdCheck starts on the UI thread and checks Play
 * Services. It then reports the stored id, starts background registration, or reports null when
 * Play Services is unavailable. The root context must be an Activity, because the Play Services
 * check may show a dialog on it or finish it.
 */
package com.pelnonix.schoolinfocore.service;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelnonix.schoolinfocore.infrastructure.GcmIntentService;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.UiThread;

@EBean
public class GcmRegistrationService {

    public interface GcmRegistrationServiceListener {
        void savedDeviceId();
    }

    // Logging tag
    static final String TAG = "GcmRegistrationService";

    // Properties
    @RootContext protected Context context;

    /**
     * Counts failed registrations over the life of this instance; it is never reset.
     */
    private int registerAttempts = 0;

    // Beans
    @Bean protected OrganizationManager organizationManager;

    private GoogleCloudMessaging gcm;

    private String regId;

    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    private GcmRegistrationServiceListener listener;

    @UiThread
    public void beginDeviceIdCheck () {
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(context);

            regId = organizationManager.getDeviceId();

            // An empty stored id counts as missing and triggers registration.
            if (regId == null || regId.isEmpty()) {
                registerInBackground();
            } else {
                gotDeviceId(regId);
            }
        } else {
            gotDeviceId(null);
        }
    }

    /**
     * Stores the id, which may be null, and then calls the listener. After background registration
     * this runs on the background thread, so the listener may be called off the UI thread.
     */
    private void gotDeviceId(String regId) {
        organizationManager.setDeviceId(regId);

        if (listener != null) {
            listener.savedDeviceId();
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(context);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, (Activity)context,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
                ((Activity)context).finish();
            }
            // Returns false both when a dialog is offered and when the activity is finished.
            return false;
        }
        return true;
    }

    /**
     * Registers the application with GCM servers asynchronously.
     * <p>
     * Stores the registration ID through the organization manager.
     */
    @Background
    protected void registerInBackground() {
        try {
            if (gcm == null) {
                gcm = GoogleCloudMessaging.getInstance(context);
            }
            regId = gcm.register(GcmIntentService.SENDER_ID);

            gotDeviceId(regId);

        } catch (Exception ignored) {
            // The first failure brings the count to 1, and registration is retried while the count
            // is at most 3. That gives one try plus three retries, after which null is stored. The
            // call goes through the generated subclass, so each retry is a new background task.
            registerAttempts++;
            if (registerAttempts <= 3) {
                registerInBackground();
            } else {
                gotDeviceId(null);
            }
        }
    }

    public void setListener(GcmRegistrationServiceListener listener) {
        this.listener = listener;
    }

    public void onDestroy() {
        if (gcm != null)
            gcm.close();
    }
}
