/*
 * Keeps one NetworkCheckerService built on the application context and fills in its connectivity
 * manager, context and RestService on first use.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;

import org.androidannotations.api.view.OnViewChangedNotifier;

public final class NetworkCheckerService_
    extends NetworkCheckerService
{

    private Context context_;
    private static NetworkCheckerService_ instance_;

    private Handler handler_ = new Handler(Looper.getMainLooper());

    private NetworkCheckerService_(Context context) {
        context_ = context;
    }

    public static NetworkCheckerService_ getInstance_(Context context) {
        if (instance_ == null) {
            // The current view-change notifier is set aside while the bean is built and restored
            // afterward.
            OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(null);
            instance_ = new NetworkCheckerService_(context.getApplicationContext());
            instance_.init_();
            OnViewChangedNotifier.replaceNotifier(previousNotifier);
        }
        return instance_;
    }

    private void init_() {
        connectivityManager = ((ConnectivityManager) context_.getSystemService(Context.CONNECTIVITY_SERVICE));
        context = context_;
        restService = RestService_.getInstance_(context_);
    }

    /**
     * The toast is always shown on the main looper, so checkNetworkAndShowToast can be called from
     * a background thread.
     */
    @Override
    public void showNoNetworkToast() {
        handler_.post(new Runnable() {
            @Override
            public void run() {
                NetworkCheckerService_.super.showNoNetworkToast();
            }
        });
    }

}
