package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.dto.ContactNewsfeedCategorySubscription;
import com.pelnonix.schoolinfocore.service.RestService_;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionItemView;
import com.pelnonix.schoolinfocore.view.ContactSubscriptionItemView_;

import java.time.Duration;

import org.junit.Test;

public class ContactNewsFragmentTest extends AppRun {

    // J28: a contact's category (its row in the contact alerts) opens that category's news: the
    // cached ones at once, then those the server has beyond them
    @Test
    public void contactCategoryShowsCachedThenNewerNews() throws Exception {
        final MainActivity main = openSchool(SCHOOL, true);
        // reading the Newsfeed cached its first page; the music teacher posts one more afterwards
        NewsFragmentTest.openNewsfeed(main, 3);
        JsonArray news = server.content(SCHOOL, "News", null).getAsJsonArray("items").deepCopy();
        JsonObject moved = news.get(2).getAsJsonObject().deepCopy();
        moved.addProperty("nodeId", 1008);
        moved.addProperty("title", "Choir concert moved");
        news.add(moved);
        server.setContent(SCHOOL, "News", news);

        ContactNewsfeedCategorySubscription teacher = RestService_.getInstance_(main).instance().getMyAlerts(SCHOOL).getContactCategories().get(0);
        ContactSubscriptionItemView row = ContactSubscriptionItemView_.build(main);
        row.bind(teacher.getCategories().get(0), teacher.getContactId());
        row.getName().performClick();
        waitFor(() -> shown(main) instanceof ContactNewsFragment && shown(main).getView() != null);
        final ListView list = shown(main).getView().findViewById(R.id.genericListView);
        waitFor(() -> texts(list).contains("Choir concert rehearsal"));
        assertEquals("Music", main.getTitle());
        // the server is asked a second later
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> texts(list).contains("Choir concert moved"));
    }
}
