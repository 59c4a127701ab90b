/*
 * Checks that starts after the first one open the school from settings cached in
 * ContentRepository_. The first openSchool fills the cache. The second start gets a not-modified
 * answer from the server, and the third runs with the server stopped and no active network. Each
 * later start is judged by a drawer text that comes from those settings.
 */
package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import backend.BackendServer;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AppSettingsServiceTest extends AppRun {

    // later starts: unchanged settings (304) and no network both open the school from its cached settings
    @Test
    public void laterStartsUseCachedSettingsWhenUnchangedOrOffline() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        openSchool(SCHOOL, true);
        // The cached settings are waited for before the second start, which needs a cached
        // revision to send.
        waitFor(() -> ContentRepository_.getInstance_(app).getContentCache(ContentCacheType.APP_SETTINGS, SCHOOL) != null);
        MainActivity again = openSchool(SCHOOL, true);
        assertEquals(1, server.notModified(SCHOOL, "AppSettings"));
        assertTrue(texts(again.getWindow().getDecorView()).contains("Hall Pass"));

        BackendServer.stop();
        // A null active network makes the app see itself offline, on top of the server being
        // stopped.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity offline = openSchool(SCHOOL, true);
        assertTrue(texts(offline.getWindow().getDecorView()).contains("Hall Pass"));
    }
}
