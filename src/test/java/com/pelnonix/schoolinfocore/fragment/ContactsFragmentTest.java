/*
 * Tests the contacts directory opened from the navigation drawer. They filter it by text,
 * including a query with no match, then clear the query and open a group, which shows only that
 * group's members under the group's name as title. openContacts is the shared entry point also
 * used by ContactDetailsFragmentTest.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.click;
import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;

public class ContactsFragmentTest extends AppRun {

    static ContactsFragment openContacts(MainActivity main) throws Exception {
        // The drawer call takes the Contacts function with the title "Contacts", no extra
        // argument, false and an id of 0.
        main.onNavigationDrawerItemSelected(AppSystemFunction.Contacts, null, "Contacts", false, 0);
        // The wait ends only once the directory's rows are on screen, not just when the fragment
        // is shown.
        waitFor(() -> shown(main) instanceof ContactsFragment && screen(main).contains("Maria Alvarez"));
        return (ContactsFragment) shown(main);
    }

    // the directory from the menu, searched through its groups, a group opened
    @Test
    public void directorySearchedAndGroupOpened() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        ContactsFragment contacts = openContacts(main);
        assertEquals(View.VISIBLE, contacts.filterContainer.getVisibility());
        // The filter matches part of a word and reduces the list to one entry, shown as name then
        // title.
        contacts.filterText.setQuery("librar", false);
        waitFor(() -> texts(contacts.genericListView).equals("Grace Liu\nLibrarian\n"));
        contacts.filterText.setQuery("zzz", false);
        // A query with no match leaves a single "No results" row.
        waitFor(() -> texts(contacts.genericListView).equals("No results\n"));
        // Clearing the query brings the groups back, so the group row can be tapped.
        contacts.filterText.setQuery("", false);
        click(contacts.genericListView, "Front Office");
        // A different fragment must show, and it must list a group member, before the title and
        // contents are checked.
        waitFor(() -> shown(main) != contacts && screen(main).contains("Tom Reyes"));
        assertEquals("Front Office", main.getTitle());
        assertTrue(screen(main).contains("Linda Park\nPrincipal"));
        assertFalse(screen(main).contains("Maria Alvarez"));
    }
}
