/*
 * Tests the home screen under different school settings. These cover the paged grid menu with its
 * help overlay, A/B day and sponsor banner; the bottom bar shown without a sponsor; a news list
 * home that loads further pages; a vertical grid; and the header slider fed either by
 * announcements or by the school's own slides. setting changes the server's AppSettings before
 * openSchool, so the app loads the changed value.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

public class HomeFragmentTest extends AppRun {

    /** Changes one member of the school's settings on the server, before the app loads them. */
    private void setting(String object, String key, boolean value) {
        // The settings are deep-copied so the server's stored object is not edited in place. The
        // named object must exist, or getAsJsonObject returns null and addProperty fails.
        JsonObject settings = server.content(SCHOOL, "AppSettings", null).deepCopy();
        settings.getAsJsonObject(object).addProperty(key, value);
        server.setContent(SCHOOL, "AppSettings", settings);
    }

    private static String slideText(MainActivity main) throws Exception {
        final TextView text = main.findViewById(R.id.sliderText);
        // Waits until the slider is visible with some text, since the slides load asynchronously.
        waitFor(() -> text.isShown() && text.getText().length() > 0);
        return text.getText().toString();
    }

    @Test
    public void homeShowsTheGridPagesDayAndSponsor() throws Exception {
        // grid menu in pages of 3 x 3, A/B day, sponsor banner, help overlay on the first run
        final MainActivity main = openSchool(SCHOOL, true);
        // On a first run the help overlay is the latest dialog. Tapping it closes it and stores
        // that it has been learned.
        Dialog help = ShadowDialog.getLatestDialog();
        help.findViewById(R.id.menu_help_overlay_master_view).performClick();
        assertFalse(help.isShowing());
        PreferencesManager_ preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        assertTrue(preferences.isHelpOverlayLearned());

        ViewPager pager = main.findViewById(R.id.menuPager);
        // The grid has 3 pages, with 9 items on the first, as a 3 by 3 grid.
        assertEquals(3, pager.getAdapter().getCount());
        AdapterView<?> page = ((MenuPageFragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.menuPageGrid);
        assertEquals(9, page.getAdapter().getCount());
        final TextView abDay = main.findViewById(R.id.abDayText);
        waitFor(() -> "Today is an A day".equals(abDay.getText().toString()));
        final View sponsor = main.findViewById(R.id.homeSponsorBanner);
        waitFor(() -> sponsor.isShown());

        pager.setCurrentItem(1);
        // Moving the pager saves the current page index in preferences.
        assertEquals(1, preferences.getCurrentHomeGridPage());
        // page still refers to the first page's grid, so this taps that page's second item, which
        // opens the calendars.
        page.performItemClick(page.getAdapter().getView(1, null, page), 1, 1);
        waitFor(() -> shown(main) instanceof CalendarsFragment);
    }

    @Test
    public void withoutSponsorTheBottomBarButtonsAct() throws Exception {
        setting("appTheme", "showSponsorOnHome", false);
        final MainActivity main = openSchool(SCHOOL, true);
        LinearLayout bar = main.findViewById(R.id.newsFeedBottomBar);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Without the sponsor, the bar has five buttons. Child 2 dials the school, and child 0
        // opens the news.
        assertEquals(5, bar.getChildCount());
        assertFalse(main.findViewById(R.id.homeSponsorBanner).isShown());
        bar.getChildAt(2).performClick();
        assertEquals("tel:555-0100", shadowOf(main).getNextStartedActivity().getDataString());
        bar.getChildAt(0).performClick();
        waitFor(() -> shown(main) instanceof NewsFragment);
    }

    @Test
    public void newsListHomeLoadsTheNextPage() throws Exception {
        setting("appTheme", "useGridMenu", false);
        final MainActivity main = openSchool(SCHOOL, true);
        final ListView list = main.findViewById(R.id.homeNewsList);
        assertEquals(View.VISIBLE, list.getVisibility());
        // At first only the first page of news is listed, which the absent later item shows.
        waitFor(() -> texts(list).contains("Welcome back, Riverside families"));
        assertFalse(texts(list).contains("Science night winners"));
        ((HomeFragment) shown(main)).loadNextNewsPage();
        // Loading the next page brings the adapter to at least 6 items.
        waitFor(() -> list.getAdapter().getCount() >= 6);
    }

    @Test
    public void verticalGridHomeOpensItsItems() throws Exception {
        setting("appTheme", "useVerticalGridMenu", true);
        final MainActivity main = openSchool(SCHOOL, true);
        AdapterView<?> grid = main.findViewById(R.id.menuVerticalGrid);
        assertTrue(grid.isShown());
        assertFalse(main.findViewById(R.id.menuPager).isShown());
        // The fourth item of the vertical grid opens the contacts.
        grid.performItemClick(grid.getAdapter().getView(3, null, grid), 3, 3);
        waitFor(() -> shown(main) instanceof ContactsFragment);
    }

    @Test
    public void sliderShowsTheAnnouncements() throws Exception {
        // the school uses ReachMedia, whose screen holds the announcements
        MainActivity main = openSchool(SCHOOL, true);
        // The first slide is the first announcement; the right arrow moves to the next one.
        assertEquals("Picture day is Friday: wear your best smile!", slideText(main));
        main.findViewById(R.id.headerRightArrowHolder).performClick();
        final TextView text = main.findViewById(R.id.sliderText);
        waitFor(() -> text.getText().toString().equals("Spirit week starts Monday."));
    }

    @Test
    public void withoutReachTheSliderShowsTheSchoolsSlides() throws Exception {
        setting("reachSettings", "enabled", false);
        final MainActivity main = openSchool(SCHOOL, true);
        // home again once the slides are on the device, as after a first start
        waitFor(() -> ContentRepository_.getInstance_(main).getContentCache(ContentCacheType.NEWSFEED_SLIDES, SCHOOL) != null);
        final Object first = shown(main);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Home, null, null, false, 0);
        // Waiting for a new fragment keeps slideText from reading the old home's slider.
        waitFor(() -> shown(main) != first);
        assertEquals("Book fair next week!", slideText(main));
    }
}
