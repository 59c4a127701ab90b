/*
 * Handles Google Cloud Messaging pushes on the IntentService worker thread. onHandleIntent reads
 * the message extras and parses the organization, news and special ids from strings. It passes the
 * organization id and the sender device id to canShowNotification, and only when that check passes
 * does showNotification post a notification that opens StarterActivity_ with those ids. After
 * processing, the wakeful intent is completed so the receiver's wake lock is released.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration_;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

public class GcmIntentService extends IntentService {

    public static final String TAG = "GcmIntentService";
    public static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    public GcmIntentService() {
        // Uses SENDER_ID as the worker thread name
        super(SENDER_ID);
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        Log.i(TAG, "onHandleIntent");
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver
        String messageType = gcm.getMessageType(intent);
        Log.i(TAG, "MessageType: " + messageType);
        // Only regular data messages that carry extras are processed; other message types and
        // empty bundles fall straight through to the wake lock release.
        if (!extras.isEmpty() && GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            String orgIdString = extras.getString("orgId");
            Integer orgId = null;
            String newsIdString = extras.getString("newsId");
            Integer newsId = null;
            String specialIdString = extras.getString("special");
            Integer specialId = null;

            // Each id arrives as a string extra. A missing or unparsable value such as "12a"
            // leaves the Integer null after logging, and the other ids are still parsed.
            if (orgIdString != null) {
                try {
                    orgId = Integer.valueOf(orgIdString);
                } catch (Exception e) {
                    Log.e(TAG, "orgId malformed");
                }
            }

            if (newsIdString != null) {
                try {
                    newsId = Integer.valueOf(newsIdString);
                } catch (Exception e) {
                    Log.e(TAG, "newsId malformed");
                }
            }

            if (specialIdString != null) {
                try {
                    specialId = Integer.valueOf(specialIdString);
                } catch (Exception e) {
                    Log.e(TAG, "special malformed");
                }
            }
            String title = extras.getString("contentTitle");
            String message = extras.getString("message");
            String deviceId = extras.getString("deviceId");

            // canShowNotification returns true only for a non-null orgId, so unboxing it into
            // showNotification's int parameter cannot meet null here. newsId and specialId may
            // still be null and are forwarded as they are.
            if (canShowNotification(orgId, deviceId)) {
                showNotification(orgId, title, message, newsId, specialId);
            }
        }

        // Release the wake lock provided by the WakefulBroadcastReceiver.
        GcmBroadcastReceiver.completeWakefulIntent(intent);
    }

    /**
     * A message belongs on this device only if the deviceId extra equals OrganizationManager's
     * device id and the organization is either the deployment's own or one of the saved
     * organizations in PreferencesManager. A null argument gives false without touching those
     * managers.
     */
    private boolean canShowNotification(Integer orgId, String deviceId) {
        boolean canShow = false;

        if (deviceId != null && orgId != null) {
            final OrganizationManager organizationManager = OrganizationManager_.getInstance_(this.getApplicationContext());

            // is it from my device?
            if (deviceId.equals(organizationManager.getDeviceId())) {

                DeploymentConfiguration dc = DeploymentConfiguration_.getInstance_(this.getApplicationContext());

                // org id is deployment org id, we can show it
                if (dc.getOrgId() == orgId) {
                    canShow = true;
                }
                // else discard the non current org notification if the org not in saved orgs
                else {
                    PreferencesManager pm = PreferencesManager_.getInstance_(getApplicationContext());
                    // Linear scan that stops at the first saved organization with a matching id;
                    // an empty saved list leaves canShow false.
                    for (SavedOrganization o : pm.getSavedOrganizations()) {
                        if (o.getId() == orgId) {
                            // message org id is known org id, we can show it
                            canShow = true;
                            break;
                        }
                    }
                }
            }
        }
        return canShow;
    }

    // Put the notification into the notification bar
    private void showNotification(int orgId, String contentTitle, String contentText, Integer newsId, Integer specialId) {
        NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ids travel as extras on the StarterActivity_ intent, so the activity can open the
        // matching organization, news item or special entry when the notification is tapped.
        Intent notificationIntent = StarterActivity_.intent(this).notificationOrgId(orgId).notificationNewsId(newsId).notificationSpecialId(specialId).get();
        // The organization id is the request code, so each organization's notification keeps its
        // own PendingIntent slot; only a newer message for the same organization replaces its extras.
        PendingIntent intent = PendingIntent.getActivity(this, orgId, notificationIntent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_UPDATE_CURRENT);

        try {
            String packname = this.getPackageName();
            PackageManager pm = getPackageManager();
            ApplicationInfo ai;
            ai = pm.getApplicationInfo(packname, PackageManager.GET_META_DATA);

            // notification icon
            int resIcon = ai.icon;

            // get icon size
            Resources res = this.getResources();
            // getDimension returns pixels for the current density, and the cast truncates, so
            // 63.75 becomes 63.
            int mLargeIconHeight = (int) res.getDimension(android.R.dimen.notification_large_icon_height);
            int mLargeIconWidth = (int) res.getDimension(android.R.dimen.notification_large_icon_width);

            // The cast expects the app icon to resolve to a BitmapDrawable. Any other drawable
            // type throws, the catch below handles it, and no notification is posted.
            BitmapDrawable drawable = (BitmapDrawable) ContextCompat.getDrawable(this, resIcon);
            Bitmap largeIcon = drawable.getBitmap();
            largeIcon = Bitmap.createScaledBitmap(largeIcon, mLargeIconWidth, mLargeIconHeight, false);

            // BigTextStyle shows the full message when expanded, while setContentText supplies the
            // collapsed single line. Auto-cancel removes the entry once it is tapped.
            Notification notification = new NotificationCompat.Builder(this)
                    .setSmallIcon(resIcon)
                    .setLargeIcon(largeIcon)
                    .setContentTitle(contentTitle)
                    .setAutoCancel(true)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(contentText))
                    .setContentText(contentText)
                    .setPriority(Notification.PRIORITY_MAX)
                    .setContentIntent(intent)
                    .build();

            // Play default notification sound
            notification.defaults |= Notification.DEFAULT_SOUND;

            // Default lights and vibration
            notification.defaults |= Notification.DEFAULT_LIGHTS;
            notification.defaults |= Notification.DEFAULT_VIBRATE;

            // Using orgId as the notification id makes a new message for the same organization
            // replace the one already in the bar instead of stacking.
            manager.notify(orgId, notification);
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "Unexpected error", e);
        }


    }
}
