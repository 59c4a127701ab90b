/*
 * Drives the quick links screen as a user would: it picks the drawer item, opens a link group,
 * then opens a link that must leave the app. A confirmation dialog sits between that tap and the
 * browser, so the test presses the dialog's positive button before it reads the next started
 * activity.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class QuickLinksFragmentTest extends AppRun {

    // a link group opens its links; a link marked for the browser leaves the app after a confirmation
    @Test
    public void browserLinkOpensAfterConfirmation() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.QuickLinks, null, "Quick Links", false, 0);
        click(main, "District");
        click(main, "District Website");
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Only the press on the positive button lets the app start the browser intent, so the
        // intent is read after that press.
        Intent browser = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://admin.portal.example/api/file/website.html", browser.getDataString());
    }
}
