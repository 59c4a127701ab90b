/*
 * Checks where the starter sends the user. With no saved school it goes to adding one, and with
 * meta-data requiring login it goes to login even when a school is saved. With a saved school it
 * goes to the main screen showing that school's home. Each case is set up through preferences or
 * meta-data before the starter is built, because the starter decides during setup.
 */
package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StarterActivityTest extends AppRun {

    private static PreferencesManager_ preferences() {
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    @Test
    public void withoutSavedSchoolOpensSchoolPicker() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        // The starter decides without waiting, so the next started intent is already there after
        // setup.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOrganizationActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void requiredLoginComesFirstEvenWithSavedSchool() {
        metaData("LoginType", "required");
        preferences().setLastOrganization(SCHOOL);
        StarterActivity activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(LoginActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSchoolLoadsItsSettingsAndOpensHome() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        assertTrue(shown(main) instanceof HomeFragment);
        // the school's own menu, from the settings the server sent
        assertTrue(texts(main.getWindow().getDecorView()).contains("Hall Pass"));
    }
}
