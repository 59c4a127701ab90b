/*
 * Tests how a change of the user's role restarts the app. A role is kept in two places: as the
 * current role id in PreferencesManager_, and on the first connection of the server account.
 * Choosing a different role in the profile dialog saves it in both places and starts
 * StarterActivity_. Choosing the role already held only updates the button. When the stored id
 * differs from the server's at start, the home screen takes the server's role and reloads through
 * the starter, which then opens the same school.
 */
package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.fragment.MyProfileFragment;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AppReloadServiceTest extends AppRun {

    /**
     * Every test reads and writes the same application-wide preferences, so a setCurrentRoleId
     * call before openSchool decides which role the app starts with.
     */
    private static PreferencesManager_ preferences() {
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void roleChosenInProfileIsSavedAndReloadsApp() throws Exception {
        signIn("parent@example.org", "Garden-42");
        // Role 1 agrees with the account's role on the server, so this start does not reload by
        // itself.
        preferences().setCurrentRoleId(1);
        final MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        waitFor(() -> shown(main) instanceof MyProfileFragment && main.findViewById(R.id.myProfileRoleButton).isShown());
        main.findViewById(R.id.myProfileRoleButton).performClick();
        // The dialog is waited on until its list shows role names, not merely until it is shown.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Staff"));
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView);
        // Row 2 is the third role, which the assertions below expect to carry id 3.
        roles.performItemClick(roles.getChildAt(2), 2, 2);

        Intent reload = nextStarted(main);
        assertEquals(StarterActivity_.class.getName(), reload.getComponent().getClassName());
        assertEquals(3, preferences().getCurrentRoleId());
        // The new role must be written to the first connection of the account on the server.
        assertEquals(3, server.account("parent@example.org").getAsJsonArray("connections").get(0).getAsJsonObject().get("roleId").getAsInt());
        // the reloaded home keeps the new role and reloads no more
        MainActivity home = openSchool(SCHOOL, true);
        // Waiting on AppRun::quiet before the null check keeps a late start from slipping past the
        // assertion.
        waitFor(AppRun::quiet);
        assertNull(shadowOf(home).getNextStartedActivity());
        assertEquals(3, preferences().getCurrentRoleId());
    }

    @Test
    public void pickingTheSameRoleKeepsAppRunning() throws Exception {
        signIn("parent@example.org", "Garden-42");
        preferences().setCurrentRoleId(1);
        final MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        waitFor(() -> shown(main) instanceof MyProfileFragment && main.findViewById(R.id.myProfileRoleButton).isShown());
        final Button roleButton = (Button) main.findViewById(R.id.myProfileRoleButton);
        roleButton.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Parent"));
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView);
        // Row 0 is the role already held, id 1, which is shown as the first name in the list.
        roles.performItemClick(roles.getChildAt(0), 0, 0);
        // Waiting for the button to be enabled again marks the choice as handled before the text
        // and started activities are checked.
        waitFor(() -> roleButton.isEnabled());
        assertEquals("Parent", roleButton.getText().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }

    @Test // Home finds the user's role changed on the server and reloads the app
    public void changedRoleOnServerReloadsAppFromLauncher() throws Exception {
        signIn("parent@example.org", "Garden-42");
        // Role 2 differs from the server's role 1, so the home screen starts a reload at once and
        // stores the server's role.
        preferences().setCurrentRoleId(2);
        MainActivity main = openSchool(SCHOOL, true);

        Intent reload = nextStarted(main);
        assertEquals(StarterActivity_.class.getName(), reload.getComponent().getClassName());
        assertEquals(1, preferences().getCurrentRoleId());
        Activity starter = Robolectric.buildActivity(StarterActivity_.class, reload).setup().get();
        // The starter built from the reload intent must pass the school on as the orgId extra; 0
        // comes back only when the extra is missing.
        assertEquals(SCHOOL, nextStarted(starter).getIntExtra("orgId", 0));
    }
}
