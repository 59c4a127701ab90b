/*
 * Tests the documents screen. A folder row opens its documents, a downloaded file is handed to a
 * viewer through an ACTION_VIEW intent, and a file the server lacks gives an error toast with no
 * intent. row and click locate and tap list rows by their leading text; FormsFragmentTest reuses
 * click.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonParser;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DocumentsFragmentTest extends AppRun {

    /** Index of the laid out row of the shown list whose texts start with the label, or -1. */
    static int row(MainActivity main, String label) {
        // No shown fragment, no view or no generic list each make the method return -1, so callers
        // can poll it before the screen is ready.
        View view = shown(main) == null ? null : shown(main).getView();
        ListView list = view == null ? null : (ListView) view.findViewById(R.id.genericListView);
        if (list == null) {
            return -1;
        }
        list.measure(0, 0);
        // The 2000 pixel height lays out more rows than a 480 by 800 screen would. Only laid-out
        // children are searched, so a row beyond that height is never found.
        list.layout(0, 0, 480, 2000);
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(label)) {
                return i;
            }
        }
        return -1;
    }

    /** Waits for the row of the shown list and taps it. */
    static void click(MainActivity main, String label) throws Exception {
        // The row is looked up again after the wait, because each call lays the list out afresh.
        waitFor(() -> row(main, label) >= 0);
        int i = row(main, label);
        ListView list = shown(main).getView().findViewById(R.id.genericListView);
        // The child index is passed as both position and id. It equals the adapter position only
        // while the list starts at its first row, as it does after the layout in row().
        list.performItemClick(list.getChildAt(i), i, i);
        // lets the tap animation end, after which the screen's own listener runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    // a folder opens its documents, a document is downloaded and handed to a viewer
    @Test
    public void documentIsDownloadedAndOpened() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Documents, null, "Documents", false, 0);
        click(main, "Handbooks");
        click(main, "Student Handbook");
        Intent view = nextStarted(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The viewer's data uri names the downloaded file by its last path segment inside the
        // external cache directory.
        File saved = new File(main.getExternalCacheDir(), view.getData().getLastPathSegment());
        assertTrue(new String(Files.readAllBytes(saved.toPath())).contains("Riverside Elementary Student Handbook"));
    }

    // a file the server does not hold: its error is shown and no viewer starts
    @Test
    public void missingFileShowsTheError() throws Exception {
        // The server now holds a single leaf document whose file it cannot serve.
        server.setContent(SCHOOL, "Documents", JsonParser.parseString(
                "[{\"nodeId\":510,\"sortRank\":1,\"isLeaf\":true,\"name\":\"Old Menu\",\"file\":\"gone.txt\"}]"));
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Documents, null, "Documents", false, 0);
        click(main, "Old Menu");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File not found", ShadowToast.getTextOfLatestToast());
        // A null next intent shows that no viewer was started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
