package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.db.ContentRepository_;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class NewsFragmentTest extends AppRun {

    /** Opens the Newsfeed from the menu and scrolls its list down until the given number of rows arrived. */
    static ListView openNewsfeed(final MainActivity main, final int rows) throws Exception {
        // page 1 on the device first, as after a first start, so its arrival cannot reset later pages
        waitFor(() -> ContentRepository_.getInstance_(main).getContentCache(ContentCacheType.NEWS, SCHOOL) != null);
        main.onNavigationDrawerItemSelected(AppSystemFunction.Newsfeed, null, "News", false, 0);
        waitFor(() -> shown(main) instanceof NewsFragment && shown(main).getView() != null);
        final ListView list = shown(main).getView().findViewById(R.id.newsListView);
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() >= rows;
        });
        return list;
    }

    static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            out.append(((NewsDataNode) list.getItemAtPosition(i)).getTitle()).append('|');
        }
        return out.toString();
    }

    // the Newsfeed shows page 1; scrolled to its end the list asks the server for the next page
    @Test
    public void newsfeedLoadsNextPagesOnScroll() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        ListView list = openNewsfeed(main, 7);
        assertEquals("Welcome back, Riverside families|Book fair next week|Choir concert rehearsal|Science night winners|"
                + "Bus route 4 running late|Lunch menu changes|Field trip forms due|", titles(list));
        assertEquals(main.getString(R.string.News), main.getTitle());
    }

    // the list shows items without a category and those of the categories the user keeps enabled
    @Test
    public void newsOfDisabledCategoriesAreLeftOut() throws Exception {
        PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication()).setEnabledNewsfeedCategories(SCHOOL, Arrays.asList(1));
        MainActivity main = openSchool(SCHOOL, true);
        // page 2 adds one of its three, page 3 none
        ListView list = openNewsfeed(main, 3);
        assertEquals("Welcome back, Riverside families|Book fair next week|Science night winners|", titles(list));
    }

    // news that change after the last page came back empty are paged anew
    @Test
    public void changedNewsArePagedAgain() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        ListView list = openNewsfeed(main, 7);
        // scrolled to the end once more, page 4 comes back empty
        list.setSelection(list.getCount() - 1);
        waitFor(() -> server.requests().stream().filter(r -> r.endsWith("/api/news/101")).count() == 3 && quiet());
        List<NewsDataNode> firstPage = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            firstPage.add((NewsDataNode) list.getItemAtPosition(i));
        }
        EventBus.getDefault().post(new NewsChangedEvent(firstPage));
        waitFor(() -> {
            list.setSelection(list.getCount() - 1);
            return list.getCount() == 7;
        });
    }
}
