/*
 * Tests downloading attachments. The first news item's details open its attachments list, and
 * tapping one downloads it and starts a view intent for a PDF. The written file, located through
 * the intent's data path under the external cache directory, is compared byte for byte with the
 * text seeded for the server in a JSON file. A second test calls the file service directly with an
 * unknown file. It expects the server's message as a toast and no started activity.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.infrastructure.FileService_;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class NewsItemAttachmentsFragmentTest extends AppRun {

    // a news item's attachment is downloaded into a file that a viewer app is asked to open
    @Test
    public void attachmentIsDownloadedAndOpened() throws Exception {
        final MainActivity main = openSchool(SCHOOL, true);
        ListView news = NewsFragmentTest.openNewsfeed(main, 3);
        // Row 0 is a news item that has an attachment, so its details show the attachment button.
        news.performItemClick(news, 0, 0);
        waitFor(() -> shown(main) instanceof NewsItemDetailsFragment && shown(main).getView() != null);
        shown(main).getView().findViewById(R.id.newsItemDetailsAttachment).performClick();
        waitFor(() -> shown(main) instanceof NewsItemAttachmentsFragment && shown(main).getView() != null);
        ListView attachments = shown(main).getView().findViewById(R.id.genericListView);
        // One attachment is listed; texts ends its title with a newline.
        assertEquals("Student Handbook\n", texts(attachments));
        attachments.performItemClick(attachments, 0, 0);

        // The next started intent is the request to a viewer app, not a screen of this app.
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The expected bytes are the "text" of the seed's handbook.pdf entry encoded as UTF-8, the
        // data the server serves for that file.
        JsonObject seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/backend/data/files.json")),
                StandardCharsets.UTF_8)).getAsJsonObject().getAsJsonObject("handbook.pdf");
        // the provider shares the external cache dir under the name "cache"
        File written = new File(main.getExternalCacheDir(), view.getData().getPath().replace("/cache/", ""));
        assertArrayEquals(seed.get("text").getAsString().getBytes(StandardCharsets.UTF_8), Files.readAllBytes(written.toPath()));
    }

    // a file the server does not know shows the server's message and opens nothing
    @Test
    public void unknownFileShowsTheServersMessage() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        // The file is requested directly, without a news item, so only the failure path runs.
        FileService_.getInstance_(main).downloadAndOpenSiaFile("https://admin.portal.example/api/file/no-such-file.pdf");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        // A null next started activity shows that no viewer was asked to open anything.
        assertEquals(null, shadowOf(main).getNextStartedActivity());
    }
}
