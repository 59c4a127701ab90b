/*
 * Follows a school's first start. With the school stored as the last organization, the starter
 * activity runs while the test polls the content repository until every cache type except NEWSFEED
 * holds an entry. It then advances the main looper to catch the launch of the main activity and
 * checks that activity's screen and the cached contacts. A second test reads the device id kept by
 * the organization manager and polls the backend until it lists a subscription for that device.
 */
package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartupServiceTest extends AppRun {

    // the first start of a school waits for every content type, caches it, then opens home
    @Test
    public void firstStartLoadsEveryContentTypeThenOpensMain() throws Exception {
        // The preference is set before the starter is built, because setup() drives the activity
        // through create, start and resume at once.
        PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).setLastOrganization(SCHOOL);
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        final ContentRepository_ cache = ContentRepository_.getInstance_(starter);
        waitFor(() -> {
            for (ContentCacheType type : ContentCacheType.values()) {
                // NEWSFEED is left out of the wait. A single null entry for SCHOOL keeps the poll
                // going, so it ends only when every other type is cached.
                if (type != ContentCacheType.NEWSFEED && cache.getContentCache(type, SCHOOL) == null) {
                    return false;
                }
            }
            return true;
        });
        // all content events arrived: home opens 3 s later, not at the 30 s timeout
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        // Idling 4 s of main-looper time runs only tasks posted within that window, so an intent
        // is found here only if the launch was scheduled under 4 s.
        Intent main = shadowOf(starter).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(PreferencesManager_.getInstance_(starter).isFirstStartCompleted(SCHOOL));
        // The captured intent is passed to the new MainActivity so it starts as the starter
        // requested. The idle() that follows runs the work posted during setup before the view
        // tree is searched for Hall Pass.
        MainActivity activity = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("Hall Pass"));
        assertTrue(cache.getContentCache(ContentCacheType.CONTACTS, SCHOOL).getJson().contains("Linda Park"));
    }

    // the start registers the device through GCM, and the server gets to know the device id
    @Test
    public void startRegistersDeviceAndServerKnowsIt() throws Exception {
        openSchool(SCHOOL, true);
        final String deviceId = OrganizationManager_.getInstance_(RuntimeEnvironment.getApplication()).getDeviceId();
        assertNotNull(deviceId);
        // Registration runs in the background, so the test polls until exactly one subscription is
        // listed for this device before reading its organizationId.
        waitFor(() -> server.organizationSubscriptions(deviceId).size() == 1);
        assertEquals(SCHOOL, server.organizationSubscriptions(deviceId).get(0).getAsJsonObject().get("organizationId").getAsInt());
    }
}
