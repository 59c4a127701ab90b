/*
 * Answers whether the device has a network and whether the server answers a ping, and can show a
 * short no-network toast.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.RootContext;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;

@EBean(scope = EBean.Scope.Singleton)
public class NetworkCheckerService {

    // Properties
    @RootContext protected Context context;
    private Toast noNetworkToast;

    // Services
    @Bean protected RestService restService;
    @SystemService protected ConnectivityManager connectivityManager;

    /**
     * Returns the same value as hasNetwork and shows the toast only when that value is false.
     */
    public boolean checkNetworkAndShowToast() {
        boolean result = hasNetwork();
        if (!result) {
            showNoNetworkToast();
        }

        return result;
    }

    @UiThread
    protected void showNoNetworkToast() {
        // Cancelling the previous toast keeps repeated failures from queuing several messages.
        if (noNetworkToast != null) {
            noNetworkToast.cancel();
        }

        noNetworkToast = Toast.makeText(context, R.string.no_network_error_message, Toast.LENGTH_SHORT);
        noNetworkToast.show();
    }

    public boolean hasNetwork() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // Any active network counts, whether or not it is connected.
        return info != null;
    }

    /**
     * Without a network no ping is sent. Otherwise any exception from the ping, including
     * NetworkUnreachableException, yields false.
     */
    public boolean canConnectToServer() {
        boolean result = false;
        if (hasNetwork()) {
            try {
                RestInterface restInterface = restService.instance();

                // call the ping method to test
                restInterface.ping();

                result = true;

            } catch (NetworkUnreachableException | Exception ignored) {
            }
        }

        return result;
    }
}
