package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class AddOrganizationActivityTest extends AppRun {

    private static void appType(String type) {
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName())
                .applicationInfo.metaData.putString("AppType", type);
    }

    private static PreferencesManager_ preferences() {
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    private AddOrganizationActivity openPicker() {
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        Intent picker = shadowOf(starter).getNextStartedActivity();
        return Robolectric.buildActivity(AddOrganizationActivity_.class, picker).setup().get();
    }

    private static ListView list(AddOrganizationActivity activity) {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.addOrganizationContainer)
                .getView().findViewById(R.id.genericListView);
    }

    /** Waits for the shown list to hold a row with the text, and taps it. */
    private static void tap(final AddOrganizationActivity activity, final String row) throws Exception {
        waitFor(() -> texts(activity.getWindow().getDecorView()).contains(row + "\n"));
        ListView list = list(activity);
        for (int i = 0; i < list.getCount(); i++) {
            if (texts(list.getChildAt(i)).startsWith(row + "\n")) {
                list.performItemClick(list.getChildAt(i), i, i);
                return;
            }
        }
        throw new AssertionError(row);
    }

    @Test // J4
    public void portalPickerFindsSchoolOfSecondRegionAndUsesItsHost() throws Exception {
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Canada");
        waitFor(() -> texts(list(activity)).contains("Ontario"));
        SearchView search = (SearchView) activity.findViewById(R.id.genericListViewFilter);
        search.setQuery("maple", false);
        tap(activity, "Maple Ridge Secondary");
        Intent main = nextStarted(activity);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertEquals("https://www.second-region.example", preferences().getSavedOrganization(201).getAlternateBaseUrl());
        assertTrue(server.requests().toString(), server.requests().contains("www.second-region.example/api/content/201/AppSettings"));
    }

    @Test // J5
    public void districtPickerOpensClassAndAsksForRoleInChosenSchool() throws Exception {
        appType("multi-site");
        Map<String, String> login = new HashMap<>();
        login.put("grant_type", "password");
        login.put("username", "parent@example.org");
        login.put("password", "Garden-42");
        preferences().setAuthData(new Gson().fromJson(server.token(login), AuthData.class));
        AddOrganizationActivity activity = openPicker();
        tap(activity, "Elementary Schools");
        tap(activity, "Pine Grove Elementary");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Staff"));
        ListView roles = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.roleListView);
        roles.performItemClick(roles.getChildAt(2), 2, 2);
        Intent main = nextStarted(activity);
        assertEquals(104, main.getIntExtra("orgId", 0));
        assertEquals("[{\"orgId\":101,\"roleId\":1,\"forbidChangeRole\":false},{\"orgId\":104,\"forbidChangeRole\":false,\"roleId\":3}]",
                server.account("parent@example.org").get("connections").toString());
    }

    @Test // J6: the picker as My Schools' add button opens it in a standalone app
    public void legacyListsLeadFromCountryToSchool() throws Exception {
        appType("standalone");
        AddOrganizationActivity activity = Robolectric.buildActivity(AddOrganizationActivity_.class).setup().get();
        tap(activity, "United States");
        tap(activity, "Florida");
        tap(activity, "Riverside Elementary");
        Intent main = nextStarted(activity);
        assertEquals(SCHOOL, main.getIntExtra("orgId", 0));
        assertEquals("Riverside Elementary", preferences().getSavedOrganization(SCHOOL).getName());
    }
}
