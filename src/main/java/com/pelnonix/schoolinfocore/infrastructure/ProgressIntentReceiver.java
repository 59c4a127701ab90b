/*
 * Relays progress show and hide requests between components as broadcasts. Code holding a Context
 * calls a static broadcast method, and a ProgressIntentReceiver registered with the filter from
 * getIntentFilter forwards the matching action to the callbacks set on it.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ProgressIntentReceiver extends BroadcastReceiver {

    public interface ProgressIntentReceivedCallbacks {
        void showProgress();
        void hideProgress();
    }

    public static final String PROGRESS_SHOW_INTENT = "com.pelnonix.schoolinfo.core.PROGRESS_SHOW";
    public static final String PROGRESS_HIDE_INTENT = "com.pelnonix.schoolinfo.core.PROGRESS_HIDE";
    private ProgressIntentReceivedCallbacks callbacks;

    public ProgressIntentReceiver() {
        super();
    }

    /**
     * Matches both progress actions; pass it to registerReceiver together with an instance of this
     * class.
     */
    public static IntentFilter getIntentFilter() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(PROGRESS_SHOW_INTENT);
        filter.addAction(PROGRESS_HIDE_INTENT);
        return filter;
    }

    /**
     * A null context is ignored, so callers need not check for it.
     */
    public static void broadcastProgressShowIntent(Context context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction(PROGRESS_SHOW_INTENT);
            context.sendBroadcast(i);
        }
    }

    public static void broadcastProgressHideIntent(Context context) {
        if (context != null) {
            Intent i = new Intent();
            i.setAction(PROGRESS_HIDE_INTENT);
            context.sendBroadcast(i);
        }
    }

    public void setCallbacks(ProgressIntentReceivedCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts received before setCallbacks, or after it is given null, are dropped.
        if (PROGRESS_SHOW_INTENT.equals(intent.getAction()) && callbacks != null) {
            callbacks.showProgress();
        }
        if (PROGRESS_HIDE_INTENT.equals(intent.getAction()) && callbacks != null) {
            callbacks.hideProgress();
        }
    }
}
