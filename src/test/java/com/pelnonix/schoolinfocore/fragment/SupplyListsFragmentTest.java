/*
 * Walks from the supply lists to one list's items, checks an item off, and buys through the
 * affiliate link. Each screen is reached by tapping a row and then waiting for the next fragment
 * and its rows. The checked item is then seen in PreferencesManager_, and the purchase is counted
 * on the test server under the opened list.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

public class SupplyListsFragmentTest extends AppRun {

    // open a list, check an item off, buy from the affiliate (tracked on the server)
    @Test
    public void checkItemAndBuy() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.SupplyLists, null, "Supply Lists", false, 0);
        waitFor(() -> shown(main) instanceof SupplyListsFragment
                && ((SupplyListsFragment) shown(main)).genericListView.getChildCount() == 2);
        SupplyListsFragment lists = (SupplyListsFragment) shown(main);
        Ui.tap(lists.genericListView, 0);
        waitFor(() -> shown(main) instanceof SupplyListItemsFragment);
        SupplyListItemsFragment items = (SupplyListItemsFragment) shown(main);
        waitFor(() -> texts(items.getView()).contains("Composition notebook"));
        Ui.tap(items.supplyListView, 1);
        // Tapping row 1 must store item 6012 among the checked items. That id belongs to the
        // server's data for the opened list.
        waitFor(() -> PreferencesManager_.getInstance_(main).getCheckedSupplyListItems().contains(6012));

        // The button is clicked only once its vertical translation is 0, its resting place.
        waitFor(() -> items.buyButton.getTranslationY() == 0);
        items.buyButton.performClick();
        waitFor(() -> ShadowAlertDialog.getLatestDialog() != null);
        Ui.confirm(null);
        Intent browser = nextStarted(main);
        assertTrue(browser.getDataString().startsWith("https://www.amazon.com/"));
        // The buy is counted under list 601, the list opened by tapping row 0.
        waitFor(() -> server.supplyListBuys(SCHOOL, 601) == 1);
    }
}
