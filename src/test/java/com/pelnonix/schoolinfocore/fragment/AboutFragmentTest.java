/*
 * Opens a school's About screen and checks what it shows and starts. That covers the about text in
 * a web view, the mail and phone intents from its buttons, and the share action from its options
 * menu.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

public class AboutFragmentTest extends AppRun {

    // the school's about text, its contact buttons and the share action
    @Test
    public void aboutShowsTheSchoolAndItsContacts() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.About, null, "About", false, 0);
        // The fragment can be in place before its view exists, so both are awaited.
        waitFor(() -> shown(main) instanceof AboutFragment && shown(main).getView() != null);
        View about = shown(main).getView();
        WebView text = about.findViewById(R.id.aboutWebView);
        // The text is loaded as data with a base URL, which the shadow records.
        assertTrue(shadowOf(text).getLastLoadDataWithBaseURL().data.contains("serves kindergarten through grade 5"));
        about.findViewById(R.id.aboutButtonEmail).performClick();
        Intent mail = nextStarted(main);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("info@riverside.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        about.findViewById(R.id.aboutButtonPhone).performClick();
        assertEquals("tel:555-0100", nextStarted(main).getDataString());
        // The options item is handed straight to the fragment, without building a menu.
        shown(main).onOptionsItemSelected(new RoboMenuItem(R.id.actionShareEmail));
        Intent share = nextStarted(main);
        assertEquals("Riverside Elementary app", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }
}
