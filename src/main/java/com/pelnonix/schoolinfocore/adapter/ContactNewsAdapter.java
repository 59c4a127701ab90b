/*
 * Shows a contact's news for one category, filled first from the news cached by ContentManager and
 * then from the server. Callers set the category and contact ids and then call loadItems.
 * loadItems filters the cache by category id into categoryNews, then either fetches online
 * straight away or shows the cache and schedules a fetch. getCategoryNewsOnline runs on a
 * background thread in the subclass; it downloads the contact's category news for the current
 * organization and replaces the shown list only when that adds something. getNewsItemById searches
 * the inherited originalItems list.
 */
package com.pelnonix.schoolinfocore.adapter;

import android.os.Handler;

import com.google.gson.JsonElement;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.v2.DataTree;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.serialization.DataTreeWrapper;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.service.ContentManager;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ContactNewsAdapter extends SiaCellAdapter<NewsDataNode> {

    /**
     * Both ids stay 0 until their setters run, so set them before loadItems, because the category
     * filter and the request read them.
     */
    private int categoryId;
    private int contactId;
    /**
     * Cached items of the current category. loadItems rebuilds it each time, and the online fetch
     * compares it with the server's items to decide whether to refresh.
     */
    private List<NewsDataNode> categoryNews;

    @Bean
    protected RestService restService;

    @Bean
    protected ContentManager contentManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }

    public void setContactId(int contactId) {
        this.contactId = contactId;
    }

    @Override
    public Class<NewsDataNode> getParameterClass() {
        return NewsDataNode.class;
    }

    /**
     * Order matters: with an empty cache and a network the online answer is what is shown, fetched
     * at once; otherwise the cache is shown at once and an online fetch follows a second later.
     */
    public void loadItems() {
        categoryNews = new ArrayList<>();

        List<NewsDataNode> newsItems = contentManager.getNews(false);

        // A null cache is handled like an empty one and leaves categoryNews empty.
        if (newsItems != null) {
            for (NewsDataNode item : newsItems) {
                if (item.getCategoryIds().contains(categoryId))
                    categoryNews.add(item);
            }
        }

        if (categoryNews.size() == 0 && networkCheckerService.hasNetwork()) {

            getCategoryNewsOnline(true);

        } else {
            refreshItems(categoryNews);

            // new Handler() binds to the calling thread's looper, so the delayed check runs on
            // that thread one second after the cached list is shown.
            Handler h = new Handler();
            h.postDelayed(new Runnable() {
                public void run() {
                    if (networkCheckerService.hasNetwork()) {
                        // The progress indicator is shown only if the cache was still empty. This
                        // happens when there was no network at the first check, so a refresh
                        // behind visible items stays quiet.
                        getCategoryNewsOnline(categoryNews.size() == 0);
                    }
                }
            }, 1000);
        }
    }

    /**
     * Linear scan by node id over the shown items; returns null when no item matches.
     */
    public NewsDataNode getNewsItemById(int id) {
        for (NewsDataNode nd : originalItems) {
            if (nd.getNodeId() == id) return nd;
        }
        return null;
    }


    @Background
    protected void getCategoryNewsOnline(boolean showLoading) {
        try {
            if (showLoading) {
                ProgressIntentReceiver.broadcastProgressShowIntent(context);
            }

            // This call blocks, which is why the method runs in the background; refreshItems then
            // reaches the main looper through the subclass.
            JsonElement node = restService.instance().getContactNews(organizationManager.getCurrentOrgId(), contactId, categoryId);
            DataTree<NewsDataNode> newsTree = GsonProvider.getGson().fromJson(node, new DataTreeWrapper(NewsDataNode.class));
            if (newsTree != null) {
                Set<Integer> newIds = getNewsIds(newsTree.getItems());
                // Replaces the list when nothing was cached, or when the server has an id missing
                // from the cached list. Example: cached {1,2} and server {1,2,3} leave {3}, so it
                // refreshes; server {1} leaves nothing, so removals alone never trigger a refresh.
                newIds.removeAll(getNewsIds(categoryNews));
                if (newIds.size() > 0 || categoryNews.isEmpty()) {
                    refreshItems(newsTree.getItems());
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // If the fetch fails while nothing was cached, the list is still refreshed, with the
            // empty result.
            if (categoryNews.isEmpty()) {
                refreshItems(categoryNews);
            }
        } finally {
            // Hiding in finally pairs with the earlier show even when the request or the parsing
            // throws.
            if (showLoading) {
                ProgressIntentReceiver.broadcastProgressHideIntent(context);
            }
        }
    }

    /**
     * Collects node ids into a set, so duplicate ids collapse and the removeAll comparison works
     * on distinct ids.
     */
    private Set<Integer> getNewsIds(List<NewsDataNode> newsItems) {
        List<Integer> ids = new ArrayList<>();

        for (NewsDataNode node : newsItems) {
            ids.add(node.getNodeId());
        }

        return new HashSet<>(ids);
    }
}
