/*
 * Checks the My Schools list, which merges the schools saved on the device with those the server
 * says the device gets alerts from. It also checks how removing or choosing an entry changes both
 * stores. Schools are saved straight into preferences, a subscription is posted to the test
 * server, and the list is then read as one string of row texts. A second test covers a district
 * school reached from a notification being saved for later.
 */
package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class OrganizationSelectorActivityTest extends AppRun {

    /**
     * Saves a school with only its id and name set.
     */
    private static void save(int id, String name) {
        SavedOrganization organization = new SavedOrganization();
        organization.setId(id);
        organization.setName(name);
        PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).addOrganization(organization);
    }

    /**
     * Matches the name followed by a newline, so a name that merely begins another row's text does
     * not match. Only laid-out children are searched, and a missing name fails the test with that
     * name.
     */
    private static int row(ListView list, String name) {
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name + "\n")) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void mySchoolsShowsServerBadgesRemovesAndSwitches() throws Exception {
        save(SCHOOL, "Riverside Elementary");
        save(102, "Harbor Middle School");
        MainActivity main = openSchool(SCHOOL, true);
        // the device gets alerts of a school it has not saved
        JsonObject subscribe = new JsonObject();
        subscribe.addProperty("deviceId", OrganizationManager_.getInstance_(main).getDeviceId());
        subscribe.addProperty("subscribe", true);
        // Subscribed under this device's id, so the server links school 201 to the device without
        // the school being saved.
        server.subscribe(201, subscribe);

        main.onNavigationDrawerItemSelected(AppSystemFunction.MySites, null, "My Schools", false, 0);
        OrganizationSelectorActivity mySchools = Robolectric.buildActivity(OrganizationSelectorActivity_.class, nextStarted(main)).setup().get();
        final ListView list = (ListView) mySchools.findViewById(R.id.organizationSelectorList);
        waitFor(() -> texts(list).contains("Maple Ridge Secondary"));
        // Saved and server-only schools appear together in one list, in this order.
        assertEquals("Harbor Middle School\n2\nMaple Ridge Secondary\nRiverside Elementary\n", texts(list));

        // the device has opened Riverside Elementary, so its alerts are on at the server
        list.getChildAt(row(list, "Riverside Elementary")).performLongClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Removal asks for confirmation first, then drops the row and the saved entry.
        waitFor(() -> !texts(list).contains("Riverside"));
        assertNull(PreferencesManager_.getInstance_(main).getSavedOrganization(SCHOOL));
        final ListView again = (ListView) Robolectric.buildActivity(OrganizationSelectorActivity_.class).setup().get().findViewById(R.id.organizationSelectorList);
        waitFor(() -> texts(again).contains("Maple Ridge Secondary"));
        // A fresh selector reloads from the server and still lacks Riverside, so removing it also
        // cleared its subscription there.
        assertEquals("Harbor Middle School\n2\nMaple Ridge Secondary\n", texts(again));
        assertNull(PreferencesManager_.getInstance_(main).getSavedOrganization(SCHOOL));

        // The first activity's list is used again; choosing Maple Ridge starts the next screen
        // with 201 as orgId.
        int maple = row(list, "Maple Ridge Secondary");
        list.performItemClick(list.getChildAt(maple), maple, maple);
        Intent next = nextStarted(mySchools);
        assertEquals(201, next.getIntExtra("orgId", 0));
    }

    @Test
    public void districtSchoolOpenedFromNotificationIsSavedForMySchools() throws Exception {
        metaData("AppType", "multi-site");
        Context app = RuntimeEnvironment.getApplication();
        final PreferencesManager_ preferences = PreferencesManager_.getInstance_(app);
        // With first start marked done for 102, the starter's next intent carries orgId 102.
        preferences.setFirstStartCompleted(102, true);
        Intent notification = StarterActivity_.intent(app).notificationOrgId(102).get();
        Activity starter = Robolectric.buildActivity(StarterActivity_.class, notification).setup().get();
        assertEquals(102, nextStarted(starter).getIntExtra("orgId", 0));
        // The school is saved after the hand-over, under the name the server gives, so the check
        // waits for it.
        waitFor(() -> preferences.getSavedOrganization(102) != null);
        assertEquals("Harbor Middle School", preferences.getSavedOrganization(102).getName());
    }
}
