/*
 * Robolectric tests for the contact details screen. They cover opening a contact from the
 * directory, its call and email buttons, the bio, the alerts tab whose switch changes the server's
 * subscription, saving the contact to the phone and the website button. PhoneContacts is
 * registered under the contacts authority, so the app's inserts land in its rows list and its
 * queries see the saved display names. A test can insert a row first to make the app find the
 * contact already on the phone. openContact and category are shared with ContactNewsFragmentTest.
 */
package com.pelnonix.schoolinfocore.fragment;

import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.click;
import static com.pelnonix.schoolinfocore.fragment.CalendarsFragmentTest.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TabHost;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.service.OrganizationManager_;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class ContactDetailsFragmentTest extends AppRun {

    /** The phone's contacts: keeps the data rows inserted, and finds the names saved. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Every insert is appended here in call order, whatever the uri, so name, phone and
         * website rows sit mixed together and values() separates them by MIMETYPE.
         */
        final List<ContentValues> rows = new ArrayList<>();

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            rows.add(values);
            // The returned uri is the given one plus the new row count; for example, the first
            // insert gives a uri ending in "/1". No test reads it back.
            return Uri.withAppendedPath(uri, String.valueOf(rows.size()));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The uri, projection, selection and args are all ignored. The cursor always holds one
            // DISPLAY_NAME column with every saved structured-name display name, exactly as
            // inserted, case and spaces included.
            MatrixCursor cursor = new MatrixCursor(new String[] {ContactsContract.Contacts.DISPLAY_NAME});
            for (String name : values(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME)) {
                cursor.addRow(new Object[] {name});
            }
            return cursor;
        }

        /**
         * Collects key from each row whose MIMETYPE equals mimeType, in insertion order. A row
         * with no MIMETYPE never matches, because equals(null) is false. A matching row without
         * key adds null, and no match gives an empty list.
         */
        List<String> values(String mimeType, String key) {
            List<String> out = new ArrayList<>();
            for (ContentValues row : rows) {
                if (mimeType.equals(row.getAsString(ContactsContract.Data.MIMETYPE))) {
                    out.add(row.getAsString(key));
                }
            }
            return out;
        }

        @Override public boolean onCreate() { return true; }
        @Override public String getType(Uri uri) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * With a null group, the name is tapped in the top-level directory. Otherwise the group row is
     * tapped first, and the name is tapped in whatever fragment then shows, which is cast to
     * ContactsFragment. The method returns once the details fragment is shown.
     */
    static ContactDetailsFragment openContact(MainActivity main, String group, String name) throws Exception {
        ContactsFragment contacts = ContactsFragmentTest.openContacts(main);
        if (group != null) {
            click(contacts.genericListView, group);
            // Checking that the shown fragment is no longer the directory keeps the wait from
            // passing early, before the group's list has replaced it.
            waitFor(() -> shown(main) != contacts && screen(main).contains(name));
        }
        click(((ContactsFragment) shown(main)).genericListView, name);
        waitFor(() -> shown(main) instanceof ContactDetailsFragment);
        return (ContactDetailsFragment) shown(main);
    }

    // a contact's details: call, email, bio, alerts tab, save to the phone, website
    @Test
    public void contactDetailsActionsAndAlerts() throws Exception {
        // Telephony is reported and READ_CONTACTS granted before the activity starts, so both hold
        // while the screen is built.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_TELEPHONY, true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        // From here on, resolver calls against the contacts authority reach this provider
        // instance.
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        MainActivity main = openSchool(SCHOOL, false);
        ContactDetailsFragment details = openContact(main, null, "Maria Alvarez");
        // The screen text must begin with the name, title and school, each ended by a newline.
        assertTrue(screen(main).startsWith("Maria Alvarez\nMusic Teacher\nRiverside Elementary\n"));
        assertTrue(shadowOf(details.bioWebView).getLastLoadDataWithBaseURL().data.contains("directs the school choir"));

        details.contactDetailsButtonPhone.performClick();
        // getNextStartedActivity takes the oldest intent not yet read, so each button is checked
        // against its own intent.
        assertEquals("tel:555-0102", shadowOf(main).getNextStartedActivity().getDataString());
        details.contactDetailsButtonEmail.performClick();
        assertEquals("malvarez@riverside.example.org", shadowOf(main).getNextStartedActivity().getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        // the alerts tab: the contact's category, on by default, switched off on the server
        String device = OrganizationManager_.getInstance_(main).getDeviceId();
        // The categories load asynchronously. Waiting for exactly one row before moving to tab
        // index 1 means category() finds that row at child 0.
        waitFor(() -> details.contactDetailsCategoriesList.getCount() == 1);
        ((TabHost) details.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        Switch music = category(details.contactDetailsCategoriesList, "Music");
        // Server category 11 starts subscribed for this device, and its switch is shown checked.
        assertTrue(music.isChecked() && server.categorySubscribed(SCHOOL, device, 11));
        music.performClick();
        // The tap's effect reaches the server asynchronously, so the test waits for it rather than
        // asserting at once.
        waitFor(() -> !server.categorySubscribed(SCHOOL, device, 11));
        // laid out again, the row keeps its switch off, and a tap turns the category on again
        ((BaseAdapter) details.contactDetailsCategoriesList.getAdapter()).notifyDataSetChanged();
        music = category(details.contactDetailsCategoriesList, "Music");
        assertFalse(music.isChecked());
        music.performClick();
        waitFor(() -> server.categorySubscribed(SCHOOL, device, 11));

        shadowOf(main).clickMenuItem(R.id.actionSaveContact);
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.Contact_Saved)));
        // Each list holds a single value, so one name, one phone and one website row were
        // inserted, with no duplicates.
        assertEquals("[Maria Alvarez]", phone.values(StructuredName.CONTENT_ITEM_TYPE, StructuredName.DISPLAY_NAME).toString());
        assertEquals("[555-0102]", phone.values(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Phone.NUMBER).toString());
        assertEquals("[https://admin.portal.example/api/file/website.html]", phone.values(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, ContactsContract.CommonDataKinds.Website.URL).toString());

        details.contactDetailsButtonWeb.performClick();
        waitFor(() -> shown(main) instanceof WebFragment);
        assertEquals(main.getString(R.string.Website), main.getTitle());
    }

    @Test
    public void contactAlreadyOnThePhoneIsNotSavedAgain() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        PhoneContacts phone = Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ContentValues saved = new ContentValues();
        saved.put(ContactsContract.Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
        // The pre-saved name differs from the directory entry only in its leading space and lower
        // case. The test expects the app still to count it as the same contact.
        saved.put(StructuredName.DISPLAY_NAME, " tom reyes");
        phone.insert(ContactsContract.Data.CONTENT_URI, saved);
        MainActivity main = openSchool(SCHOOL, false);
        openContact(main, "Front Office", "Tom Reyes");
        shadowOf(main).clickMenuItem(R.id.actionSaveContact);
        waitFor(() -> ShadowToast.showedToast(main.getString(R.string.Contact_already_exists)));
        // Only the row inserted above is present, so the save added nothing.
        assertEquals(1, phone.rows.size());
    }

    @Test
    public void contactWithAPlaceHasAMapTab() throws Exception {
        MainActivity main = openSchool(SCHOOL, false);
        ContactDetailsFragment details = openContact(main, "Front Office", "Linda Park");
        ((TabHost) details.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        // The map tab lists the contact's name, street, then city, state and postal code, one per
        // line.
        waitFor(() -> texts(details.contactDetailsMapTab).equals("Linda Park\n100 River Rd\nTampa, FL, 33601\n"));
    }

    /**
     * Measures and lays out the list at 480 by 800 so its children exist. It then checks only
     * child 0 and returns that row's toggle, so callers need the wanted category to be the first
     * row.
     */
    static Switch category(ListView list, String name) throws Exception {
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(texts(list.getChildAt(0)).startsWith(name));
        return list.getChildAt(0).findViewById(R.id.newsfeedCategoryToggle);
    }
}
