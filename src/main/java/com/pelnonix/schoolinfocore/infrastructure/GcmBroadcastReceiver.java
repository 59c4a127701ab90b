/*
 * Forwards every broadcast this receiver gets to GcmIntentService in the running app's package.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives a GCM message and hands it to GcmIntentService while holding a wake lock; the service
 * releases it through completeWakefulIntent.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The package comes from the context at run time, so the target resolves inside whichever
        // app the receiver runs in.
        ComponentName service = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // setComponent changes the received intent in place and returns it, so the service sees
        // all the original extras.
        startWakefulService(context, intent.setComponent(service));
    }
}
