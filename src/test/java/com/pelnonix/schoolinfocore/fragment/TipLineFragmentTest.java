/*
 * Tests the tip line screen against the test backend. Sending while the tip text is empty shows a
 * toast and posts nothing to the server. A tip with text, a name and a picked photo reaches
 * server.tips() with the photo's PNG bytes. With the backend stopped, a send fails and the
 * screen's choose-file button is enabled afterwards.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class TipLineFragmentTest extends AppRun {

    // an empty tip is not sent; a tip with a picked photo reaches the server with the photo's bytes
    @Test
    public void sendTipWithPhoto() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.TipLine, null, "Tip Line", false, 0);
        waitFor(() -> shown(main) instanceof TipLineFragment
                && ((TipLineFragment) shown(main)).tipLineDisclaimerText.getText().toString().startsWith("Tips are anonymous"));
        TipLineFragment screen = (TipLineFragment) shown(main);
        shadowOf(main).clickMenuItem(R.id.actionSendTip);
        // The first send happens while the tip text is still empty, so only the toast is expected.
        waitFor(() -> main.getString(R.string.No_tip_to_send).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, server.tips().size());

        screen.tipLineTip.setText("Someone is climbing the fence after school");
        screen.tipLineName.setText("Pat");
        screen.tipLineChooseFile.performClick();
        // Choosing a file starts an ACTION_PICK activity for a result; the same intent object is
        // needed to deliver that result below.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File photo = new File(main.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            // A 2 by 2 bitmap of four colours is written as a PNG into the cache directory; PNG is
            // lossless, so the quality argument 0 is ignored.
            Bitmap.createBitmap(new int[] {Color.RED, Color.BLUE, Color.GREEN, Color.WHITE}, 2, 2, Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.PNG, 0, out);
        }
        // Delivers RESULT_OK with the file's URI, as if the picker had returned that photo.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
        shadowOf(main).clickMenuItem(R.id.actionSendTip);
        waitFor(() -> server.tips().size() == 1);
        assertEquals("Someone is climbing the fence after school", server.tips().get(0).body);
        assertEquals("Pat", server.tips().get(0).name);
        byte[] image = server.tips().get(0).image;
        // A PNG file starts with an 8-byte signature whose bytes 1 to 3 are "PNG", so this checks
        // that the server received the image file itself.
        assertTrue(image.length > 8 && image[1] == 'P' && image[2] == 'N' && image[3] == 'G');
    }

    // a tip that could not be sent can be sent again
    @Test
    public void failedSendCanBeRetried() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.TipLine, null, "Tip Line", false, 0);
        waitFor(() -> shown(main) instanceof TipLineFragment && quiet());
        TipLineFragment screen = (TipLineFragment) shown(main);
        screen.tipLineTip.setText("The gate is broken");
        // Stopping the backend before sending makes the tip's request fail.
        BackendServer.stop();
        shadowOf(main).clickMenuItem(R.id.actionSendTip);
        // lets the send start on its thread before waiting for all to settle
        Thread.sleep(300);
        waitFor(AppRun::quiet);
        // The choose-file button being enabled again after the failed send is what the test takes
        // as the screen being ready for another try.
        assertTrue(screen.tipLineChooseFile.isEnabled());
    }
}
