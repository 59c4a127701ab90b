/*
 * Drives the main activity through the calendar screens. The drawer item opens the calendars list,
 * and a row click there opens an EventsFragment that holds a Caldroid month view and a tab host.
 * The options menu's subscribe item then starts an activity whose data is an iCal URL.
 * openCalendar chains these steps for the first two tests, while screen and click read and tap
 * views by their visible texts. The last two tests reach the events through an app resource link,
 * or leave them with back before their setup has finished.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TabHost;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;
import com.roomorama.caldroid.CaldroidFragment;

import java.time.Duration;

import org.joda.time.LocalDate;
import org.junit.Test;

public class CalendarsFragmentTest extends AppRun {

    /** Clicks the list row whose texts start with the label, once the list shows it. */
    static void click(ListView list, String label) throws Exception {
        // Each time the condition runs, it measures and lays out the list at a fixed 480 by 4000
        // pixels, because a ListView creates its child rows only during layout; without this,
        // getChildCount can stay 0 and no row would ever match.
        waitFor(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                // Rows match by the prefix of their combined texts, so when two rows start with
                // the same label the earlier one is clicked.
                if (texts(list.getChildAt(i)).startsWith(label)) {
                    // The index i is passed as both position and id, and the click's result, true
                    // once a listener handled it, becomes the condition's result.
                    return list.performItemClick(list.getChildAt(i), i, i);
                }
            }
            // False while no laid-out row starts with the label, so the condition is not yet met.
            return false;
        });
    }

    static String screen(MainActivity main) {
        // Yields an empty string while the shown fragment has no view yet, so conditions that call
        // contains on it are false instead of throwing.
        return shown(main).getView() == null ? "" : texts(shown(main).getView());
    }

    /** Opens the calendar list from the menu, then the given calendar in it, set up. */
    static EventsFragment openCalendar(MainActivity main, String calendar) throws Exception {
        main.onNavigationDrawerItemSelected(AppSystemFunction.Calendars, null, "Calendars", false, 0);
        // Seeing "Athletics" on screen shows the list content has loaded before a row is clicked.
        waitFor(() -> shown(main) instanceof CalendarsFragment && screen(main).contains("Athletics"));
        click(((CalendarsFragment) shown(main)).genericListView, calendar);
        // The events screen counts as ready only once its child fragment manager holds the
        // Caldroid fragment, which the month-view test reads right after.
        waitFor(() -> shown(main) instanceof EventsFragment
                && shown(main).getChildFragmentManager().findFragmentById(R.id.caldroidFragment) != null);
        return (EventsFragment) shown(main);
    }

    // the school's calendars from the menu; a calendar opens its events
    @Test
    public void calendarsListedAndOneOpensItsEvents() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        EventsFragment events = openCalendar(main, "Athletics");
        // The activity title becomes the opened calendar's name.
        assertEquals("Athletics", main.getTitle());
        ((TabHost) events.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        waitFor(() -> texts(events.eventsListView).contains("Field Day"));
    }

    // month view marks and lists a day's events, the list tab is remembered, subscribe opens the iCal link
    @Test
    public void eventsInMonthAndListWithICalSubscribe() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        EventsFragment events = openCalendar(main, "School Events");
        CaldroidFragment month = (CaldroidFragment) events.getChildFragmentManager().findFragmentById(R.id.caldroidFragment);
        // Book Fair is expected two days from today; moving the month view to that date makes its
        // month the current page, even when the two days cross a month boundary.
        LocalDate bookFair = LocalDate.now().plusDays(2);
        month.moveToDate(bookFair.toDate());
        waitFor(() -> true);
        // The current virtual position is taken modulo NUMBER_OF_PAGES to pick the page fragment
        // whose grid shows the current month's days.
        GridView days = month.getFragments().get(month.getCurrentVirtualPosition() % CaldroidFragment.NUMBER_OF_PAGES).getGridView();
        // Starts at the size of the first adapter's date list, a value that is kept only if no
        // cell below matches.
        int day = month.getDatePagerAdapters().get(0).getDatetimeList().size();
        for (int i = 0; i < days.getAdapter().getCount(); i++) {
            hirondelle.date4j.DateTime d = (hirondelle.date4j.DateTime) days.getAdapter().getItem(i);
            // The grid also shows days of the neighbouring months, so both day and month are
            // compared; the last matching cell wins.
            if (d.getDay() == bookFair.getDayOfMonth() && d.getMonth() == bookFair.getMonthOfYear()) {
                day = i;
            }
        }
        // The click passes a null view, so this relies on the grid's item listener using only the
        // position.
        days.performItemClick(null, day, day);
        waitFor(() -> texts(events.selectedDateEvents).contains("Book Fair"));
        // Science Night being absent shows the list holds only the selected day's events.
        assertFalse(texts(events.selectedDateEvents).contains("Science Night"));

        TabHost tabs = events.getView().findViewById(android.R.id.tabhost);
        tabs.setCurrentTab(1);
        // Switching to tab 1, the list tab, stores the list view as the preferred one.
        assertTrue(PreferencesManager_.getInstance_(main).isEventListViewPreferred());
        waitFor(() -> texts(events.eventsListView).contains("Winter Concert"));

        shadowOf(main).clickMenuItem(R.id.actionSubscribe);
        // The final path segment differs per calendar: 301 here, and 302 for the calendar opened
        // by resource link below.
        assertEquals("https://admin.portal.example/api/ical/101/301", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // from a link in the app's content: the calendar's events, with their iCal subscription
    @Test
    public void calendarResourceOpensItsEventsWithSubscribe() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        // The resource link names calendar 302 directly, so the events open without passing
        // through the calendars list.
        main.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, "appres://101/CALENDAR/302", "Athletics", false, 0);
        waitFor(() -> shown(main) instanceof EventsFragment && shown(main).isResumed());
        // Rebuilding the options menu adds the events screen's subscribe item; the next wait
        // checks that the item exists before it is clicked.
        main.invalidateOptionsMenu();
        waitFor(() -> shadowOf(main).getOptionsMenu().findItem(R.id.actionSubscribe) != null);
        shadowOf(main).clickMenuItem(R.id.actionSubscribe);
        assertEquals("https://admin.portal.example/api/ical/101/302", shadowOf(main).getNextStartedActivity().getDataString());
    }

    // leaving a calendar's events before their tabs are set up goes back to the calendars
    @Test
    public void leavingEventsBeforeTheirSetup() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Calendars, null, "Calendars", false, 0);
        waitFor(() -> shown(main) instanceof CalendarsFragment && screen(main).contains("Athletics"));
        click(((CalendarsFragment) shown(main)).genericListView, "Athletics");
        // Unlike openCalendar, this waits only for the EventsFragment instance, so back is pressed
        // before its month view and tabs are set up.
        waitFor(() -> shown(main) instanceof EventsFragment);
        main.onBackPressed();
        // Idling the main looper for one second of its clock runs the back navigation and the
        // pending work before the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(shown(main) instanceof CalendarsFragment);
    }
}
