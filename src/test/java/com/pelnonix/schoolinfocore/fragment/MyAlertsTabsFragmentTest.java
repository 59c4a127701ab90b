/*
 * Exercises the My Alerts screen and the home badge against the test server, under a fixed device
 * id. Server lookups by school and device therefore find this device's records. openHome sets the
 * device id before opening the school. openAlerts opens My Alerts while holding the server
 * object's monitor, until the categories view exists. switchOf finds a row's switch by its label
 * in any view tree. The tests click switches and then assert the server's stored state, not only
 * the widgets.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.OrganizationSelectorActivity;
import com.pelnonix.schoolinfocore.activity.OrganizationSelectorActivity_;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class MyAlertsTabsFragmentTest extends AppRun {

    /**
     * The device id behind every server query in these tests; it must match what openHome gives
     * the organization manager.
     */
    private static final String DEVICE = "device-6";

    private MainActivity openHome() throws Exception {
        // Set before openSchool so that requests made while the school opens already carry this
        // device id.
        OrganizationManager_.getInstance_(RuntimeEnvironment.getApplication()).setDeviceId(DEVICE);
        return openSchool(SCHOOL, true);
    }

    private MainActivity openAlerts() throws Exception {
        MainActivity main = openHome();
        // the server answers once the tabs are laid out, as a device's network does
        synchronized (server) {
            main.onNavigationDrawerItemSelected(AppSystemFunction.MyAlerts, null, "My Alerts", false, 0);
            waitFor(() -> main.findViewById(R.id.myAlertsCategories) != null);
        }
        return main;
    }

    /** The switch in the row of the list (or list of rows) that shows the text. */
    private static Switch switchOf(View root, String text) {
        // Depth-first search. In each group, a child TextView whose text equals the label marks
        // that group as the row, and the first Switch among the same group's children is returned,
        // even one placed before the label. Otherwise the child is searched recursively. The
        // result is null when nothing matches, so a polling caller just sees null until rows load.
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                // contentEquals compares the characters of the CharSequence from getText, so
                // styled text still matches its plain label.
                boolean row = child instanceof TextView && text.contentEquals(((TextView) child).getText());
                // This loop runs only for a matching row; a labelled row with no Switch falls
                // through to the recursive search below.
                for (int j = 0; row && j < group.getChildCount(); j++) {
                    if (group.getChildAt(j) instanceof Switch) {
                        return (Switch) group.getChildAt(j);
                    }
                }
                Switch found = switchOf(child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    // the alerts switch turns the school's alerts off and on at the server; a category toggle
    // subscribes that category alone.
    @Test
    public void switchesAlertsAndCategories() throws Exception {
        MainActivity main = openAlerts();
        Switch alerts = main.findViewById(R.id.myAlertsEnable);
        // The alerts switch is read only after the Cafeteria row exists and quiet() holds, so its
        // checked state reflects loaded data.
        waitFor(() -> switchOf(main.findViewById(R.id.myAlertsCategories), "Cafeteria") != null && quiet());
        assertTrue(alerts.isChecked());
        alerts.performClick();
        // The server's state is awaited first, and only then is the switch asserted. isSubscribed
        // answers with a JSON object whose result must now be false.
        waitFor(() -> !server.alertsEnabled(SCHOOL, DEVICE) && quiet());
        assertFalse(alerts.isChecked());
        assertFalse(server.isSubscribed(SCHOOL, DEVICE).get("result").getAsBoolean());
        alerts.performClick();
        // Alerts must be on again before the category toggle, because the final assertion also
        // requires alerts enabled.
        waitFor(() -> server.alertsEnabled(SCHOOL, DEVICE) && quiet());

        switchOf(main.findViewById(R.id.myAlertsCategories), "Cafeteria").performClick();
        // Switching off Cafeteria drops category 2 alone: category 1 stays subscribed and alerts
        // stay on, so the toggle does not affect the whole school.
        waitFor(() -> !server.categorySubscribed(SCHOOL, DEVICE, 2));
        assertTrue(server.categorySubscribed(SCHOOL, DEVICE, 1));
        assertTrue(server.alertsEnabled(SCHOOL, DEVICE));
    }

    // the contacts tab lists each contact's categories; the search narrows them, and a
    // contact's switch subscribes its category.
    @Test
    public void contactAlertsWithSearch() throws Exception {
        MainActivity main = openAlerts();
        // An adapter count of 2 means both tabs exist before the pager moves to index 1, the
        // contacts tab.
        waitFor(() -> ((ViewPager) main.findViewById(R.id.tabsViewPager)).getAdapter().getCount() == 2);
        ((ViewPager) main.findViewById(R.id.tabsViewPager)).setCurrentItem(1);
        ListView contacts = main.findViewById(R.id.contactSubscriptionListView);
        // Both a contact name and a category label are required, since each contact row is
        // followed by its categories.
        waitFor(() -> texts(contacts).contains("Maria Alvarez") && texts(contacts).contains("Class 3B"));
        ((EditText) main.findViewById(R.id.contactSubscriptionFilter)).setText("music");
        // The filter takes effect asynchronously, so the test waits for a non-matching contact to
        // vanish. Typing "music" in lower case still matches the label "Music".
        waitFor(() -> !texts(contacts).contains("David Chen"));
        assertTrue(texts(contacts).contains("Music"));
        switchOf(contacts, "Music").performClick();
        // The switch found under "Music" unsubscribes category 11 only, while category 12 stays
        // subscribed.
        waitFor(() -> !server.categorySubscribed(SCHOOL, DEVICE, 11));
        assertTrue(server.categorySubscribed(SCHOOL, DEVICE, 12));
        // a contact found by name shows its categories
        ((EditText) main.findViewById(R.id.contactSubscriptionFilter)).setText("chen");
        waitFor(() -> !texts(contacts).contains("Maria Alvarez"));
        // A contact matched by name is listed with its category on the following line.
        assertTrue(texts(contacts).contains("David Chen\nClass 3B"));
    }

    // entering home resets the school's badge, so My Schools shows none.
    @Test
    public void homeResetsBadge() throws Exception {
        server.isSubscribed(SCHOOL, DEVICE); // the device is known at the school, with the seeded count
        // Before the app opens, the device's first subscription has a badgeCount of 2, so the
        // later 0 can only come from entering home.
        assertEquals(2, server.organizationSubscriptions(DEVICE).get(0).getAsJsonObject().get("badgeCount").getAsInt());
        MainActivity main = openHome();
        // The reset is observed at the server rather than in the app.
        waitFor(() -> server.organizationSubscriptions(DEVICE).get(0).getAsJsonObject().get("badgeCount").getAsInt() == 0);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MySites, null, null, false, 0);
        // My Schools starts another activity; Robolectric does not launch it, so the started
        // intent is built into the selector activity here.
        OrganizationSelectorActivity schools = Robolectric.buildActivity(OrganizationSelectorActivity_.class, nextStarted(main)).setup().get();
        ListView list = schools.findViewById(R.id.organizationSelectorList);
        waitFor(() -> texts(list).contains("Riverside Elementary"));
        // No "2" anywhere in the list text shows the badge no longer appears beside the school.
        assertFalse(texts(list).contains("2"));
    }
}
