/*
 * Checks two ways into the map screen. From an event's details, the map button shows that event's
 * place as a single marker and hides the locations list. From the menu, the Map entry shows the
 * school's locations both as markers and as a list, and tapping a row opens that marker's info
 * window. Both tests reach the map through MainActivity and read the shown fragment and screen
 * text with helpers from AppRun and the calendars test. Markers are counted on the MapView that
 * sits as the first child of the map container.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.click;
import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.openCalendar;
import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TabHost;

import com.androidmapsextensions.MapView;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

import org.junit.Test;

public class MapFragmentTest extends AppRun {

    // an event's details, and its place alone on the map
    @Test
    public void eventDetailsShowItsPlaceOnTheMap() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        EventsFragment events = openCalendar(main, "School Events");
        ((TabHost) events.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        click(events.eventsListView, "Book Fair");
        waitFor(() -> shown(main) instanceof EventDetailsFragment);
        // The details are checked only by prefix: title, time range and place, each on its own
        // line; any later text may follow.
        assertTrue(screen(main).startsWith("Book Fair\n8:00 AM - 3:00 PM\n@Library"));
        ((EventDetailsFragment) shown(main)).eventDetailsMapButton.performClick();
        waitFor(() -> shown(main) instanceof MapFragment && screen(main).contains("Library"));
        MapFragment map = (MapFragment) shown(main);
        assertEquals(View.GONE, map.mapLocationsList.getVisibility());
        // Exactly one marker shows that the map holds only the event's place, not every school
        // location. The cast assumes the MapView is the container's first child.
        assertEquals(1, ((MapView) map.mapContainer.getChildAt(0)).getExtendedMap().getMarkers().size());
    }

    // the school's locations from the menu as markers and a list; a row opens its marker's window
    @Test
    public void locationsOnTheMap() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Map, null, "Map", false, 0);
        waitFor(() -> shown(main) instanceof MapFragment && screen(main).contains("Athletic Field"));
        MapFragment map = (MapFragment) shown(main);
        // Markers are awaited separately from the list text because they can appear later; 2 is
        // the number of locations this test expects.
        waitFor(() -> ((MapView) map.mapContainer.getChildAt(0)).getExtendedMap().getMarkers().size() == 2);
        click(map.mapLocationsList, "Athletic Field");
        // texts ends every line with a newline, so the exact string covers the name and both
        // address lines of the opened info window.
        waitFor(() -> texts(map.mapContainer).equals("Athletic Field\n140 River Rd\nTampa, FL, 33601\n"));
    }
}
