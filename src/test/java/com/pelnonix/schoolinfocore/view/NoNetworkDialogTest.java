/*
 * Stops the backend before the starter activity runs, then waits for the no-network dialog and
 * presses its retry button twice. While the server is down, retry shows a toast and starts
 * nothing. Once the server is started again on port 443, the same button starts a fresh
 * StarterActivity.
 */
package com.pelnonix.schoolinfocore.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class NoNetworkDialogTest extends AppRun {

    // with the server unreachable the start shows the no-network dialog; retry pings and restarts the app
    @Test
    public void unreachableServerShowsDialogAndRetryRestartsOnceServerAnswers() throws Exception {
        // The server is stopped before the starter is built, so the starter's very first request
        // already finds it unreachable.
        BackendServer.stop();
        PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).setLastOrganization(SCHOOL);
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.noNetworkRetryButton).performClick();
        waitFor(() -> "Unable to connect to server".equals(ShadowToast.getTextOfLatestToast()));
        // peekNextStartedActivity leaves the started-activity queue untouched, so nextStarted
        // further down still sees the later launch.
        assertNull(shadowOf(starter).peekNextStartedActivity());

        // start() builds a new server here only because stop() above cleared the running one;
        // otherwise it would return the old state without listening again.
        BackendServer.start(443, System.getProperty("backend.keystore"));
        dialog.findViewById(R.id.noNetworkRetryButton).performClick();
        Intent next = nextStarted(starter);
        assertEquals(StarterActivity_.class.getName(), next.getComponent().getClassName());
    }
}
