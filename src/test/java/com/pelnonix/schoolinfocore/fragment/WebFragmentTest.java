/*
 * Tests the in-app web screen, which the drawer opens with the Web function and a URL. open waits
 * until the web view has loaded something and then returns it. Each test can then read the last
 * loaded URL, or call the view's WebViewClient and WebChromeClient directly as a page would. The
 * tests cover a PDF shown through the document viewer, mail and phone links handed to other apps,
 * the file chooser with its storage permission round trip, and a school setting that sends every
 * link to the browser.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

public class WebFragmentTest extends AppRun {

    /**
     * A PDF address used by two tests, both to open the screen and to compare with what is loaded
     * or started.
     */
    private static final String HANDBOOK = "https://admin.portal.example/api/file/handbook.pdf";

    private WebView open(MainActivity main, String url) throws Exception {
        main.onNavigationDrawerItemSelected(AppSystemFunction.Web, url, "Handbook", false, 0);
        // A last loaded URL, not just the fragment being shown, marks that the screen has decided
        // what to load, so tests can compare it right away.
        waitFor(() -> shown(main) instanceof WebFragment
                && shadowOf(((WebFragment) shown(main)).getWebView()).getLastLoadedUrl() != null);
        return ((WebFragment) shown(main)).getWebView();
    }

    // a PDF page (seen by its type) opens in the document viewer
    @Test
    public void pdfOpensInTheViewer() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        WebView web = open(main, HANDBOOK);
        // The viewer address carries the whole PDF address, escaped by Uri.encode, as its url
        // parameter, so its colon and slashes arrive as escaped characters.
        assertEquals("https://drive.google.com/viewerng/viewer?embedded=true&url=" + Uri.encode(HANDBOOK), shadowOf(web).getLastLoadedUrl());
        // The title passed to the drawer call becomes the activity's title.
        assertEquals("Handbook", main.getTitle().toString());
    }

    // mail and phone links of a page go to the mail and phone apps
    @Test
    public void mailAndPhoneLinksLeaveThePage() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        WebView web = open(main, "https://admin.portal.example/api/file/website.html");
        // Calling shouldOverrideUrlLoading with a mailto link acts as a tap on such a link. Its
        // address must come out as the first EXTRA_EMAIL entry and its subject parameter as
        // EXTRA_SUBJECT.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "mailto:office@riverside.example.org?subject=Visit");
        Intent mail = nextStarted(main);
        assertEquals("office@riverside.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals("Visit", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:555-0100");
        // A tel link is passed on whole as the data of the started intent.
        assertEquals("tel:555-0100", nextStarted(main).getDataString());
    }

    // a file field asks for the storage permission, then the picked file goes back to the page
    @Test
    public void fileUploadHandsThePickedFileToThePage() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        WebView web = open(main, "https://admin.portal.example/api/file/enrollment-form.html");
        // An array holder lets the lambda store the callback's result, because a lambda can only
        // capture effectively final locals.
        final Uri[][] picked = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> picked[0] = value, null);
        // The chooser call first asks for storage permission. No chooser starts until the
        // permission result comes back.
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, request.requestedPermissions[0]);
        // Granting on the shadow application and then calling onRequestPermissionsResult acts as
        // the system's answer. The request code comes from the recorded request, so the activity
        // can match the answer to its pending chooser.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent chooser = shadowOf(main).getNextStartedActivity();
        // The started activity is a chooser that wraps the actual ACTION_GET_CONTENT intent in
        // EXTRA_INTENT.
        assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        shadowOf(main).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/photo.png")));
        // The picked file reaches the page's callback as a one-element URI array.
        assertArrayEquals(new Uri[]{Uri.parse("file:///sdcard/photo.png")}, picked[0]);
    }

    // with the school's open-all-links-in-browser setting a page leaves the app after a confirmation
    @Test
    public void openAllLinksInBrowserSetting() throws Exception {
        // deepCopy leaves the server's stored settings untouched while the copy is changed.
        // setContent then puts the changed copy in place for this school.
        JsonObject settings = server.content(SCHOOL, "AppSettings", null).deepCopy();
        settings.addProperty("openAllLinksInBrowser", true);
        server.setContent(SCHOOL, "AppSettings", settings);
        MainActivity main = openSchool(SCHOOL, true);
        // The confirmation is read as the latest dialog right after the drawer call, with no wait
        // in between.
        main.onNavigationDrawerItemSelected(AppSystemFunction.Web, HANDBOOK, "Handbook", false, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(HANDBOOK, nextStarted(main).getDataString());
    }
}
