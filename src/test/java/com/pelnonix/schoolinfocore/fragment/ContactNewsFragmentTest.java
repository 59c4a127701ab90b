/*
 * Tests that tapping a category's name on a contact's alerts tab opens a ContactNewsFragment with
 * that category's news. Cached items show first, and items the server adds beyond them follow.
 * openCategory reaches the screen through ContactDetailsFragmentTest's openContact and category
 * helpers, then returns the news list.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;
import android.widget.TabHost;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;

import org.junit.Test;

public class ContactNewsFragmentTest extends AppRun {

    /** Opens the contact's only alerts category by its name; the news list it shows. */
    private static ListView openCategory(final MainActivity main, String contact, String category) throws Exception {
        final ContactDetailsFragment details = ContactDetailsFragmentTest.openContact(main, null, contact);
        // The list must hold exactly its one row before category() checks child 0.
        waitFor(() -> details.contactDetailsCategoriesList.getCount() == 1);
        ((TabHost) details.getView().findViewById(android.R.id.tabhost)).setCurrentTab(1);
        ContactDetailsFragmentTest.category(details.contactDetailsCategoriesList, category);
        // The tap goes to the name view, not the switch, so it opens the news instead of changing
        // the subscription.
        details.contactDetailsCategoriesList.getChildAt(0).findViewById(R.id.newsfeedCategoryName).performClick();
        // The fragment's view is awaited too, because the list is looked up inside it.
        waitFor(() -> shown(main) instanceof ContactNewsFragment && shown(main).getView() != null);
        return shown(main).getView().findViewById(R.id.genericListView);
    }

    // a category on a contact's alerts tab opens that category's news: the cached ones at once,
    // then those the server has beyond them
    @Test
    public void contactCategoryShowsCachedThenNewerNews() throws Exception {
        final MainActivity main = openSchool(SCHOOL, false);
        // the first start cached the news, home found them current; the music teacher posts one more
        waitFor(() -> server.notModified(SCHOOL, "News") > 0);
        // The array and the copied item are deep copies, so the server's stored items are not
        // edited in place. The third item is cloned under node id 1008 with a new title and
        // appended.
        JsonArray news = server.content(SCHOOL, "News", null).getAsJsonArray("items").deepCopy();
        JsonObject moved = news.get(2).getAsJsonObject().deepCopy();
        moved.addProperty("nodeId", 1008);
        moved.addProperty("title", "Choir concert moved");
        news.add(moved);
        server.setContent(SCHOOL, "News", news);

        final ListView list = openCategory(main, "Maria Alvarez", "Music");
        waitFor(() -> texts(list).contains("Choir concert rehearsal"));
        assertEquals("Music", main.getTitle());
        // Right after the cached items appear, the added one is still absent, which shows the
        // first list came from the cache.
        assertFalse(texts(list).contains("Choir concert moved"));
        // the server is asked a second later
        waitFor(() -> texts(list).contains("Choir concert moved"));
    }

    // a category with no news on the device shows what the server answers, not "No content"
    @Test
    public void uncachedCategoryShowsTheServersNews() throws Exception {
        final MainActivity main = openSchool(SCHOOL, false);
        final ListView list = openCategory(main, "David Chen", "Class 3B");
        // The server answers with one item. The list is laid out so that child 0 exists before it
        // is tapped.
        waitFor(() -> list.getCount() == 1);
        list.measure(0, 0);
        list.layout(0, 0, 480, 800);
        assertTrue(texts(list).contains("Field trip forms due"));
        list.performItemClick(list.getChildAt(0), 0, 0);
        waitFor(() -> shown(main) instanceof NewsItemDetailsFragment);
        assertEquals("Field trip forms due", main.getTitle());
    }
}
