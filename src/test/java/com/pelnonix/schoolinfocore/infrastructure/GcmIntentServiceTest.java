/*
 * Tests push notifications from message to opened screen. push builds the broadcast a GCM message
 * arrives as, sends it, and checks that the receiver passed it on as a start of GcmIntentService.
 * The test then runs that service's onHandleIntent itself, because Robolectric only records
 * started services. tap replays the resulting notification's pending intent into StarterActivity_,
 * and then replays the intent the starter started into MainActivity_. saveSchool stores the school
 * the push names, so each push test has a matching saved school.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.MainActivity_;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.fragment.NewsItemDetailsFragment;
import com.pelnonix.schoolinfocore.fragment.SupplyListsFragment;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class GcmIntentServiceTest extends AppRun {

    /** Delivers a push as GCM does: a broadcast the receiver hands on to the service. */
    private NotificationManager push(String deviceId, String idName, String id) {
        Context app = RuntimeEnvironment.getApplication();
        // The action and the package category are what the receiver matches on, and orgId travels
        // as a string. deviceId must equal this device's id for a notification to appear, as the
        // last test shows.
        Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("orgId", String.valueOf(SCHOOL)).putExtra(idName, id).putExtra("deviceId", deviceId)
                .putExtra("contentTitle", "Riverside Elementary").putExtra("message", "Book fair next week");
        app.sendBroadcast(message);
        // Idling the main looper delivers the broadcast, so the receiver has run before the
        // started service is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), handedOn.getComponent().getClassName());
        // onHandleIntent is called directly on a created service, so its work finishes on the test
        // thread before the notification manager is returned.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleIntent(handedOn);
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private void saveSchool() {
        SavedOrganization school = new SavedOrganization();
        school.setId(SCHOOL);
        school.setName("Riverside Elementary");
        PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).addOrganization(school);
    }

    // a push for this device shows a notification; tapping it starts its school on the news item
    @Test
    public void pushOpensItsNewsItem() throws Exception {
        saveSchool();
        openSchool(SCHOOL, true);
        String deviceId = OrganizationManager_.getInstance_(RuntimeEnvironment.getApplication()).getDeviceId();
        NotificationManager notifications = push(deviceId, "newsId", "1002");
        // The notification is looked up under the school id as its notification id.
        Notification shown = shadowOf(notifications).getNotification(SCHOOL);
        assertEquals("Book fair next week", shadowOf(shown).getContentText());

        final MainActivity main = tap(shown);
        waitFor(() -> shown(main) instanceof NewsItemDetailsFragment);
        waitFor(() -> "Book fair next week".equals(main.getTitle()));
    }

    private static MainActivity tap(Notification notification) throws Exception {
        // getSavedIntent gives the intent that the notification's PendingIntent was made with.
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Activity starter = Robolectric.buildActivity(StarterActivity_.class, tap).setup().get();
        // The main screen is built from whatever intent the starter started, just as a real tap
        // would lead there.
        return Robolectric.buildActivity(MainActivity_.class, nextStarted(starter)).setup().get();
    }

    // a push with a special id opens the supply lists instead
    @Test
    public void pushWithSpecialIdOpensSupplyLists() throws Exception {
        saveSchool();
        openSchool(SCHOOL, true);
        String deviceId = OrganizationManager_.getInstance_(RuntimeEnvironment.getApplication()).getDeviceId();
        // The special extra takes the place of newsId, and with it the tap leads to the supply
        // lists instead of a news item.
        final MainActivity main = tap(shadowOf(push(deviceId, "special", "1")).getNotification(SCHOOL));
        waitFor(() -> shown(main) instanceof SupplyListsFragment);
    }

    // the start registers the device with GCM, keeps the id and sends it to the server
    @Test
    public void startRegistersTheDevice() throws Exception {
        openSchool(SCHOOL, true);
        final String deviceId = OrganizationManager_.getInstance_(RuntimeEnvironment.getApplication()).getDeviceId();
        // The id is read after openSchool and must already be set. The server must then come to
        // hold exactly one subscription under it.
        assertTrue(deviceId.length() > 0);
        waitFor(() -> server.organizationSubscriptions(deviceId).size() == 1);
    }

    // a push addressed to another device is dropped
    @Test
    public void pushForAnotherDeviceIsNotShown() throws Exception {
        saveSchool();
        openSchool(SCHOOL, true);
        // The push names another device, so nothing is posted, even though the school it names is
        // saved.
        NotificationManager notifications = push("another-device", "newsId", "1002");
        assertEquals(0, shadowOf(notifications).size());
    }
}
