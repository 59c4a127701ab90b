package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StarterActivityTest {

    @Test
    public void withoutSavedSchoolOpensSchoolPicker() {
        StarterActivity activity = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddOrganizationActivity_.class.getName(), next.getComponent().getClassName());
    }
}
