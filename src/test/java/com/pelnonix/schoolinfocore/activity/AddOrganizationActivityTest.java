/*
 * Drives the organization picker that the starter activity opens, tapping list rows by their
 * visible text through countries, regions, categories and schools. Each test then checks the
 * intent started next, what was saved in preferences, or the requests the backend replacement
 * recorded, which show which host the app talked to. District tests set the AppType meta-data and
 * sign in before opening the picker. The standalone test reaches the picker through the My Schools
 * screen.
 */
package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddOrganizationActivityTest extends AppRun {

    /**
     * Fetched anew on each call because AppRun drops the singleton after every test.
     */
    private static PreferencesManager_ preferences() {
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    private AddOrganizationActivity openPicker() {
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        // Reads the next started intent without waiting, so the starter must have launched the
        // picker during setup.
        Intent picker = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(AddOrganizationActivity_.class, picker).setup().get();
    }

    private static ListView list(AddOrganizationActivity activity) {
        // The list lives in the fragment shown in addOrganizationContainer, so that fragment must
        // already have its view.
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.addOrganizationContainer)
                .getView().findViewById(R.id.genericListView);
    }

    /** Waits for the shown list to hold a row with the text, and taps it. */
    private static void tap(final AddOrganizationActivity activity, final String row) throws Exception {
        // Requiring a newline after the text means it must end a line somewhere on screen.
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(row + "\n"));
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            // Only the list's current child rows are checked; a row matches when its first line is
            // the text, so subtitles below it do not matter.
            if (texts(list.getChildAt(i)).startsWith(row + "\n")) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(row);
    }

    @Test
    public void portalPickerFindsSchoolOfSecondRegionAndUsesItsHost() throws Exception {
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Canada");
        waitFor(() -> texts(list(activity)).contains("Ontario"));
        SearchView search = (SearchView) activity.findViewById(R.id.genericListViewFilter);
        search.setQuery("maple", false);
        tap(activity, "Maple Ridge Secondary");
        Intent main = nextStarted(activity);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The chosen school's saved alternate base url is the second region's host, and its
        // settings request went to that host, not the default one.
        assertEquals("https://www.second-region.example", preferences().getSavedOrganization(201).getAlternateBaseUrl());
        assertTrue(server.requests().toString(), server.requests().contains("www.second-region.example/api/content/201/AppSettings"));
    }

    @Test
    public void backFromSecondRegionUsesDefaultRegionHostAgain() throws Exception {
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Canada");
        waitFor(() -> texts(list(activity)).contains("Ontario"));
        // Back from the region list returns to the countries, after which the states request must
        // use the default region's host again.
        activity.onBackPressed();
        tap(activity, "United States");
        waitFor(() -> texts(list(activity)).contains("Ohio"));
        assertTrue(server.requests().contains("admin.default-region.example/api/portal/countries/1/states"));
    }

    @Test
    public void schoolNotInPortalAppOpensItsStorePageInsteadOfBeingAdded() throws Exception {
        AddOrganizationActivity activity = openPicker();
        waitFor(() -> texts(list(activity)).contains("Canada"));
        ((SearchView) activity.findViewById(R.id.genericListViewFilter)).setQuery("lakeview", false);
        tap(activity, "Lakeview High School");
        Intent next = nextStarted(activity);
        // A school that belongs to a separate app produces a view intent for its store page, and
        // nothing is saved under its id.
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=org.example.lakeview", next.getDataString());
        assertNull(preferences().getSavedOrganization(103));
    }

    @Test
    public void districtPickerOpensClassAndAsksForRoleInChosenSchool() throws Exception {
        metaData("AppType", "multi-site");
        signIn("parent@example.org", "Garden-42");
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Elementary Schools");
        tap(activity, "Pine Grove Elementary");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Pine Grove Elementary\nSelect your role\nParent\nStudent\nStaff"));
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView);
        // Tapping the third row, index 2, must record role id 3 on the new connection.
        roles.performItemClick(roles.getChildAt(2), 2, 2);
        Intent main = nextStarted(activity);
        assertEquals(104, main.getIntExtra("orgId", 0));
        // Index 1 is the account's second connection, the one this pick added.
        JsonObject connection = server.account("parent@example.org").getAsJsonArray("connections").get(1).getAsJsonObject();
        assertEquals(104, connection.get("orgId").getAsInt());
        assertEquals(3, connection.get("roleId").getAsInt());
    }

    @Test // a school the user is already connected to starts without the role prompt
    public void districtPickerStartsConnectedSchoolWithoutRolePrompt() throws Exception {
        metaData("AppType", "multi-site");
        signIn("parent@example.org", "Garden-42");
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Riverside Elementary");
        // The already connected school starts at once with its own id, and no dialog is shown in
        // this test.
        assertEquals(SCHOOL, nextStarted(activity).getIntExtra("orgId", 0));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test // a standalone app's My Schools (opened by Home when settings fail) adds a school
    public void legacyListsLeadFromCountryToSchool() throws Exception {
        metaData("AppType", "standalone");
        // Before the starter runs, school 102's first start is marked done and its id is set as
        // the app's OrgId.
        preferences().setFirstStartCompleted(102, true);
        metaData("OrgId", "102");
        // The starter runs first so the standalone setup is in place; its started intent is only
        // awaited, not followed.
        nextStarted(Robolectric.buildActivity(StarterActivity_.class).setup().get());
        OrganizationSelectorActivity mySchools = Robolectric.buildActivity(OrganizationSelectorActivity_.class).setup().get();
        mySchools.findViewById(R.id.organizationSelectorAddButton).performClick();
        AddOrganizationActivity activity = Robolectric.buildActivity(AddOrganizationActivity_.class, nextStarted(mySchools)).setup().get();
        tap(activity, "United States");
        tap(activity, "Florida");
        // back to the states, which still open their schools
        waitFor(() -> texts(list(activity)).contains("Riverside Elementary"));
        activity.onBackPressed();
        tap(activity, "Florida");
        tap(activity, "Riverside Elementary");
        Intent main = nextStarted(activity);
        assertEquals(SCHOOL, main.getIntExtra("orgId", 0));
        assertEquals("Riverside Elementary", preferences().getSavedOrganization(SCHOOL).getName());
        // The schools came from the legacy country and state path, not the portal one.
        assertTrue(server.requests().contains("admin.backend.example/api/countries/1/states/10/organizations"));
    }
}
