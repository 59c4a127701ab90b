/*
 * A full-screen view shown when the server cannot be reached, with a retry button. A retry click
 * calls checkNetwork, which the NoNetworkDialog_ subclass runs on a background thread to ask
 * NetworkCheckerService whether the server is reachable. checkNetworkDone then posts the result to
 * the main looper. On success the app restarts at StarterActivity_ as a fresh task; on failure a
 * short toast is shown. The injected service and the two views are set only by NoNetworkDialog_,
 * so a plain NoNetworkDialog has them null.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.dialog_nonetwork)
public class NoNetworkDialog extends RelativeLayout {

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @ViewById
    protected Button noNetworkRetryButton;
    @ViewById
    protected ProgressBar noNetworkProgress;

    /**
     * Kept so the posted runnable can start the activity and build the toast from the context the
     * view was created with.
     */
    private final Context context;
    /**
     * Holds the last failure toast so the next failure can cancel it first; null until the first
     * failure.
     */
    private Toast unableToConnectToast;

    public NoNetworkDialog(Context context) {
        super(context);
        this.context = context;
    }

    public NoNetworkDialog(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.context = context;
    }

    @Click(R.id.noNetworkRetryButton)
    public void noNetworkRetryClick() {
        noNetworkProgress.setEnabled(false);
        checkNetwork();
    }

    @UiThread
    protected void showProgress(boolean show) {
        noNetworkProgress.setVisibility(show ? VISIBLE : GONE);
    }

    @Background
    protected void checkNetwork() {
        // Blocking network call, which is why it must run through the subclass override of
        // checkNetwork and not on the main thread.
        boolean hasNetwork = networkCheckerService.canConnectToServer();
        checkNetworkDone(hasNetwork);
    }

    /**
     * This annotation comes from the support library and does not switch threads by itself. The
     * posted Runnable below is what puts the view changes, the activity start and the toast on the
     * main looper.
     */
    @UiThread
    protected void checkNetworkDone(final boolean hasNetwork) {
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                showProgress(false);
                noNetworkRetryButton.setEnabled(true);
                if (hasNetwork) {
                    // NEW_TASK together with CLEAR_TASK clears the existing task and starts the
                    // starter screen as its only activity, so back does not return to this view.
                    StarterActivity_.intent(context).flags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK).start();
                } else {
                    noNetworkProgress.setEnabled(false);
                    // Cancelling the previous toast first keeps repeated failed retries from
                    // stacking toasts one after another.
                    if (unableToConnectToast != null) {
                        unableToConnectToast.cancel();
                    }
                    unableToConnectToast = Toast.makeText(context, "Unable to connect to server", Toast.LENGTH_SHORT);
                    unableToConnectToast.show();
                }
            }
        });
    }
}
