/*
 * Follows one news item from the list into its details. The test checks the HTML loaded into the
 * WebView, that the video plays, the attachment button, sharing through a chooser, and a link
 * opened inside the app. A mail-like app is registered with the shadow package manager so the
 * chooser has exactly one entry to pick. The intent started by picking it must carry the item's
 * subject and text.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

public class NewsItemDetailsFragmentTest extends AppRun {

    // a tapped news item shows its body with the image attachment, plays its video, opens links
    // in the app and shares the item
    @Test
    public void newsItemShowsBodyVideoLinksAndShare() throws Exception {
        final MainActivity main = openSchool(SCHOOL, true);
        ListView list = NewsFragmentTest.openNewsfeed(main, 6);
        // Position 3 is the fourth of the six loaded rows, the science night item.
        list.performItemClick(list, 3, 3);
        waitFor(() -> shown(main) instanceof NewsItemDetailsFragment && shown(main).getView() != null);
        final NewsItemDetailsFragment details = (NewsItemDetailsFragment) shown(main);
        final WebView web = details.getView().findViewById(R.id.newsItemDetailsWebView);
        // The details load asynchronously, so both the HTML load and the playing video are awaited
        // before any check.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && details.isVideoPlaying());
        assertEquals("Science night winners", main.getTitle());
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("<p>Congratulations to our young scientists!</p>"));
        // The image attachment is written into the HTML as an img tag pointing at its file on the
        // server.
        assertTrue(html.contains("<img src=\"https://admin.portal.example/api/file/picture-551.png\"/>"));
        assertEquals(View.VISIBLE, details.getView().findViewById(R.id.newsItemDetailsAttachment).getVisibility());

        // A resolve info for an activity handling plain-text ACTION_SEND; the app's own
        // applicationInfo is used so the chooser can label the entry.
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.mail";
        app.activityInfo.name = "org.example.mail.Compose";
        app.activityInfo.applicationInfo = main.getApplicationInfo();
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        details.onOptionsItemSelected(new RoboMenuItem(R.id.actionShareNewsItem));
        // With one handler registered, the chooser grid has a single entry, at position 0.
        GridView apps = ShadowDialog.getLatestDialog().findViewById(R.id.resolver_grid);
        apps.performItemClick(apps, 0, 0);
        Intent sent = shadowOf(main).getNextStartedActivity();
        assertEquals("Science night winners", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        String text = sent.getStringExtra(Intent.EXTRA_TEXT);
        assertTrue(text.startsWith("Congratulations to our young scientists!"));
        // The shared text is the body as plain text, a blank line, then the picture's address.
        assertTrue(text.endsWith("\n\nhttps://admin.portal.example/api/file/picture-551.png"));

        // Calling the WebViewClient directly stands in for a tap on a link; the app must answer by
        // showing a WebFragment.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://admin.portal.example/api/file/website.html");
        waitFor(() -> shown(main) instanceof WebFragment);
    }
}
