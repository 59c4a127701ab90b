/*
 * Checks that choosing an app on the Apps screen starts a view intent for its store page.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;

public class AppStoreLinksFragmentTest extends AppRun {

    // an app link opens the app's store page
    @Test
    public void appOpensItsStorePage() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.AppStoreLinks, null, "Apps", false, 0);
        // click here is the DocumentsFragmentTest helper, given the row's label.
        click(main, "Class Messenger");
        Intent store = nextStarted(main);
        // A plain ACTION_VIEW, so whatever handles market links opens it.
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=org.example.messenger", store.getDataString());
    }
}
