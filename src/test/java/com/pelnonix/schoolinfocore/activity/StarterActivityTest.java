package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StarterActivityTest extends AppRun {

    @Test
    public void withoutSavedSchoolOpensSchoolPicker() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOrganizationActivity_.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void savedSchoolLoadsItsSettingsAndOpensHome() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        assertTrue(shown(main) instanceof HomeFragment);
        // the school's own menu, from the settings the server sent
        assertTrue(texts(main.getWindow().getDecorView()).contains("Hall Pass"));
    }
}
