/*
 * Walks the two start paths a user sees, printing each screen's title and visible texts instead of
 * asserting. The launcher with nothing saved opens the organization picker, whose country list is
 * awaited. Then openSchool starts with a saved school whose first start is done.
 */
package com.pelnonix.schoolinfocore;

import android.app.Activity;

import com.pelnonix.schoolinfocore.activity.AddOrganizationActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start: runs the app from its launcher against the backend replacement and prints
 * what the screens show (not part of the test suite: run with -Dtest=StartApp).
 */
public class StartApp extends AppRun {

    @Test
    public void start() throws Exception {
        Activity starter = Robolectric.buildActivity(StarterActivity_.class).setup().get();
        final Activity picker = Robolectric.buildActivity(AddOrganizationActivity_.class, nextStarted(starter)).setup().get();
        // The picker loads countries in the background, so printing before the list appears would
        // show an empty screen.
        waitFor(() -> texts(picker.getWindow().getDecorView()).contains("United States"));
        System.out.println("=== First start: " + picker.getTitle() + "\n" + texts(picker.getWindow().getDecorView()));

        MainActivity main = openSchool(SCHOOL, true);
        System.out.println("=== With a saved school: " + main.getTitle() + "\n" + texts(main.getWindow().getDecorView()));
    }
}
