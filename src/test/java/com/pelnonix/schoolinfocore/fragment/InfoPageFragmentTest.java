/*
 * Checks that an info page chosen from the drawer by its page id loads its text into the
 * fragment's WebView through loadDataWithBaseURL and shows the page's name as the title.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;

public class InfoPageFragmentTest extends AppRun {

    // an info page from the menu shows its page's text under its name
    @Test
    public void infoPageShowsItsText() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        // The page is picked by the last argument, 901, with no title passed; the title comes from
        // the page itself.
        main.onNavigationDrawerItemSelected(AppSystemFunction.InfoPage, null, null, false, 901);
        // The fragment, its view and the WebView's loaded data are all awaited, because the page
        // text arrives after the fragment is shown.
        waitFor(() -> shown(main) instanceof InfoPageFragment && shown(main).getView() != null
                && shadowOf((WebView) shown(main).getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL() != null);
        WebView page = shown(main).getView().findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("All visitors sign in at the front office"));
        assertEquals("Visitor Policy", main.getTitle().toString());
    }
}
