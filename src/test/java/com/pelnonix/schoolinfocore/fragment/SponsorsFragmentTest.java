/*
 * Checks the two ways the sponsors screen sends a user on. A sponsor in the list opens its page in
 * an in-app web screen. The random banner either starts the browser or, for a supply list banner,
 * switches to the supply lists. The tests read hit counts on the test server by waiting on them
 * rather than reading them once. Each test trims the server's sponsor list before openSchool, and
 * calls banner only after openSchool, because the screen reads that list as it loads.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.DocumentsFragmentTest.click;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.view.RandomSponsorBannerView;

import org.junit.Test;

public class SponsorsFragmentTest extends AppRun {

    // a sponsor opens its page in the app and the server counts the hit
    @Test
    public void sponsorOpensItsPageAndIsCounted() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Sponsors, null, "Sponsors", false, 0);
        click(main, "Harbor Books");
        // Both conditions are waited on together. The web screen can appear before the hit reaches
        // the server, and checking the count alone would not prove the page was opened.
        waitFor(() -> shown(main) instanceof WebFragment && server.sponsorHits(SCHOOL, 802) == 1);
        assertEquals("https://admin.portal.example/api/file/website.html", ((WebFragment) shown(main)).getUrl());
    }

    /** The banner of the sponsors screen once the server's random sponsor is shown in it. */
    private static RandomSponsorBannerView banner(MainActivity main) throws Exception {
        // The sponsors screen is opened fresh here, so the helper works straight after openSchool.
        main.onNavigationDrawerItemSelected(AppSystemFunction.Sponsors, null, "Sponsors", false, 0);
        // The checks are chained with && so that getView and findViewById run only once the
        // sponsors screen is shown and its view exists. The cast banner is then asked for its
        // sponsor.
        waitFor(() -> shown(main) instanceof SponsorsFragment && shown(main).getView() != null
                && ((RandomSponsorBannerView) shown(main).getView().findViewById(R.id.randomSponsorBannerView)).getSponsor() != null);
        RandomSponsorBannerView banner = shown(main).getView().findViewById(R.id.randomSponsorBannerView);
        // Having a sponsor is not enough. The banner is also waited on until it is visible, so the
        // click below lands on a banner that is on screen.
        waitFor(() -> banner.getVisibility() == View.VISIBLE);
        return banner;
    }

    // the random banner opens its sponsor in the browser and the server counts the hit
    @Test
    public void bannerOpensItsSponsorAndIsCounted() throws Exception {
        // Removing index 1 before the app starts leaves the entry whose hits are counted under
        // 801, so the banner has that one entry to show.
        server.sponsors(SCHOOL).remove(1);
        MainActivity main = openSchool(SCHOOL, true);
        RandomSponsorBannerView banner = banner(main);
        banner.findViewById(R.id.randomSponsorBannerImage).performClick();
        Intent browser = nextStarted(main);
        assertEquals("https://admin.portal.example/api/file/website.html", browser.getDataString());
        waitFor(() -> server.sponsorHits(SCHOOL, 801) == 1);
    }

    // a supply list banner opens the supply lists and counts no hit
    @Test
    public void supplyListBannerOpensSupplyLists() throws Exception {
        // Removing index 0 instead leaves the entry counted under 802. The first test opens it
        // from the list. Here, from the banner, it leads to the supply lists, and the assertion
        // checks that this path adds no hit.
        server.sponsors(SCHOOL).remove(0);
        MainActivity main = openSchool(SCHOOL, true);
        RandomSponsorBannerView banner = banner(main);
        banner.findViewById(R.id.randomSponsorBannerImage).performClick();
        waitFor(() -> shown(main) instanceof SupplyListsFragment);
        assertEquals(0, server.sponsorHits(SCHOOL, 802));
    }
}
