package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.fragment.FirstStartFragment;
import com.pelnonix.schoolinfocore.fragment.HomeFragment;
import com.pelnonix.schoolinfocore.fragment.TipLineFragment;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.DrawerItem;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppRun {

    /**
     * Each entry is a function name and the simple class name of the fragment it must show, joined
     * by '='. The test rebuilds the same string from the real result, so a mismatch prints both
     * sides.
     */
    private static final String[] SCREENS = {"Home=HomeFragment_", "Newsfeed=NewsFragment_", "Calendars=CalendarsFragment_",
            "Contacts=ContactsFragment_", "Forms=FormsFragment_", "Map=MapFragment_", "QuickLinks=QuickLinksFragment_",
            "AppStoreLinks=AppStoreLinksFragment_", "Documents=DocumentsFragment_", "Pictures=PicturesFragment_",
            "InfoPage=InfoPageFragment_", "SupplyLists=SupplyListsFragment_", "StudentId=StudentIdFragment_",
            "MyAssignments=MyAssignmentsFragment_", "HallPass=HallPassFragment_", "TipLine=TipLineFragment_",
            "MyAlerts=MyAlertsTabsFragment_", "OkaloosaMyGrades=OkaloosaMyGradesFragment_", "About=AboutFragment_",
            "Sponsors=SponsorsFragment_", "Web=WebFragment_", "MyProfile=MyProfileFragment_"};

    private PreferencesManager_ preferences() {
        return PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
    }

    /** Changes one member of the school's settings on the server, before the app loads them. */
    private void setting(int orgId, String object, String key, boolean value) {
        // Works on a deep copy, so the change reaches the server only through setContent. The
        // named object must already exist in the settings, or addProperty is called on null.
        JsonObject settings = server.content(orgId, "AppSettings", null).deepCopy();
        settings.getAsJsonObject(object).addProperty(key, value);
        server.setContent(orgId, "AppSettings", settings);
    }

    private static void idle(long millis) {
        // Advances the main looper's clock by millis and runs every task that falls due in that
        // span, which is how delayed posts fire in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void everyMenuFunctionOpensItsScreen() throws Exception {
        final MainActivity main = openSchool(SCHOOL, true);
        // a drawer row hands its item to the activity
        ListView drawer = main.findViewById(R.id.navigationFragmentListView);
        int row = 0;
        // Skips rows that are not DrawerItems, such as headers, until it reaches the Tip Line
        // item. The loop has no bound, so that item must be in the menu.
        while (!(drawer.getAdapter().getItem(row) instanceof DrawerItem)
                || !"Tip Line".equals(((DrawerItem) drawer.getAdapter().getItem(row)).getLabel())) {
            row++;
        }
        // The row view comes from the adapter rather than from the list's children, so the click
        // works whether or not the list has been laid out. The row index doubles as the id.
        drawer.performItemClick(drawer.getAdapter().getView(row, null, drawer), row, row);
        waitFor(() -> shown(main) instanceof TipLineFragment);
        for (String screen : SCREENS) {
            AppSystemFunction function = AppSystemFunction.valueOf(screen.split("=")[0]);
            // Holds the fragment shown before this step; the reference comparison below is what
            // tells that a new one has replaced it.
            final Object before = shown(main);
            // Every function gets the same url, its own name as title, and 901, so the loop needs
            // no per-screen arguments.
            main.onNavigationDrawerItemSelected(function, "https://admin.portal.example/api/file/website.html", function.name(), false, 901);
            waitFor(() -> shown(main) != before);
            assertEquals(screen, function + "=" + shown(main).getClass().getSimpleName());
        }
        main.onNavigationDrawerItemSelected(AppSystemFunction.MySites, null, "My Schools", false, 0);
        // My Schools replaces no fragment; it starts the organization selector instead.
        assertEquals(OrganizationSelectorActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void firstStartWaitsForTheContentThenOpensHome() throws Exception {
        // the main screen of a school whose first start has not run yet
        preferences().setLastOrganization(SCHOOL);
        // First start counts as done only while the starter runs, so the starter hands over the
        // intent for the main screen. Clearing the flag afterwards makes MainActivity itself begin
        // the first-start flow with that intent.
        preferences().setFirstStartCompleted(SCHOOL, true);
        Intent intent = nextStarted(Robolectric.buildActivity(StarterActivity_.class).setup().get());
        preferences().setFirstStartCompleted(SCHOOL, false);
        final MainActivity main = Robolectric.buildActivity(MainActivity_.class, intent).setup().get();
        assertTrue(shown(main) instanceof FirstStartFragment);
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer stays locked while first start runs.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        final ContentRepository_ cache = ContentRepository_.getInstance_(main);
        waitFor(() -> {
            for (ContentCacheType type : ContentCacheType.values()) {
                // NEWSFEED is left out of the wait; every other cache type must be stored for the
                // school before the wait ends.
                if (type != ContentCacheType.NEWSFEED && cache.getContentCache(type, SCHOOL) == null) {
                    return false;
                }
            }
            return true;
        });
        // home follows the content by 3 s, well before the 30 s timeout
        final long start = SystemClock.uptimeMillis();
        waitFor(() -> {
            // Each check advances the looper by 100 ms, and uptimeMillis follows that clock under
            // Robolectric. A 3 s delay therefore takes about 30 checks, and the 10 s bound
            // measures simulated time.
            idle(100);
            return shown(main) instanceof HomeFragment;
        });
        assertTrue(SystemClock.uptimeMillis() - start < 10000);
        assertTrue(preferences().isFirstStartCompleted(SCHOOL));
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void cancelledSchoolShowsOnlyItsNotice() throws Exception {
        // Set on the server before opening, so the settings the app loads already carry the
        // cancellation.
        setting(SCHOOL, "cancellationInfo", "canceled", true);
        MainActivity main = openSchool(SCHOOL, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Nothing is shown behind the notice.
        assertNull(shown(main));
        dialog.findViewById(R.id.leaveFeedbackButton).performClick();
        Intent mail = shadowOf(main).getNextStartedActivity();
        assertEquals("office@riverside.example.org", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        dialog.findViewById(R.id.mySchoolsButton).performClick();
        assertEquals(OrganizationSelectorActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
    }

    @Test
    public void protectedSchoolOpensAfterItsPassword() throws Exception {
        // Harbor Middle School (102) asks for its password
        MainActivity main = openSchool(102, true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.passwordInput);
        input.setText("river");
        dialog.findViewById(R.id.passwordOkButton).performClick();
        // A wrong password only raises a toast; the dialog stays open and no fragment is shown.
        assertEquals(main.getString(R.string.wrong_password), ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertNull(shown(main));
        input.setText("harbor");
        dialog.findViewById(R.id.passwordOkButton).performClick();
        // Runs the work the accepted password posted, so the dialog has closed and home is in
        // place before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertTrue(shown(main) instanceof HomeFragment);
        // entered once: the next start does not ask again
        MainActivity again = openSchool(102, true);
        assertTrue(shown(again) instanceof HomeFragment);
    }

    @Test
    public void shareAppOffersTheSchoolsShareText() throws Exception {
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "org.example.messages";
        app.activityInfo.name = "org.example.messages.Send";
        app.activityInfo.applicationInfo = RuntimeEnvironment.getApplication().getApplicationInfo();
        // One fake app answers text/plain ACTION_SEND, so the share chooser has it at position 0.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("text/plain"), app);
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.ShareApp, null, "Share App", false, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        GridView apps = dialog.findViewById(R.id.resolver_grid);
        apps.performItemClick(null, 0, 0);
        // The started intent is read from the application's shadow rather than the activity's.
        Intent sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("org.example.messages.Send", sent.getComponent().getClassName());
        assertEquals("Riverside Elementary app", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("Get the Riverside Elementary app: https://"));
    }

    @Test
    public void languageChoiceIsStored() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Language, null, "Language", false, 0);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The drawer is locked while the language dialog is open, and it is unlocked again once a
        // choice closes the dialog.
        assertEquals(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, drawer.getDrawerLockMode(Gravity.START));
        ListView list = dialog.getListView();
        // Row 1 is Spanish (Latin America), and choosing it stores the code es.
        assertEquals("Spanish (Latin America)", texts(list.getAdapter().getView(1, null, list)).trim());
        list.performItemClick(list.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals("es", preferences().getSelectedLanguageGTranCode());
        assertEquals(DrawerLayout.LOCK_MODE_UNLOCKED, drawer.getDrawerLockMode(Gravity.START));
    }

    @Test
    public void resourceUrlOpensItsScreen() throws Exception {
        // a menu item's appres:// link to a document folder
        final MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.OpenResource, "appres://101/DOCUMENTGROUP/500", "Handbooks", false, 0);
        // Leaving home is the sign that the link was resolved and its screen shown.
        waitFor(() -> !(shown(main) instanceof HomeFragment));
        assertTrue(texts(shown(main).getView()).contains("Student Handbook"));
    }
}
