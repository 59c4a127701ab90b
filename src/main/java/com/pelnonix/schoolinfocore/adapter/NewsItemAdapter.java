/*
 * Backs the news list. It loads news through the inherited contentManager, keeps only the items
 * that match the user's enabled newsfeed categories for the current organization, and appends them
 * to the inherited original and filtered lists before asking the UI to refresh. When no categories
 * are stored yet, the subscription settings are first downloaded on a background thread and saved
 * to preferences, and the first page is then loaded back on the UI thread. A placeholder node is
 * shown when nothing passes the filter.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.dto.MyAlerts;
import com.pelnonix.schoolinfocore.model.dto.v2.ContactDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class NewsItemAdapter extends SiaCellAdapter<NewsDataNode> {

    @Bean
    protected RestService restService;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected PreferencesManager preferencesManager;

    private ContactDataNode parentNode;

    public ContactDataNode getParentNode() {
        return parentNode;
    }

    public void setParentNode(ContactDataNode parentNode) {
        this.parentNode = parentNode;
    }

    /**
     * Both lists are cleared before adding, so the result is a fresh first page rather than the
     * append that loadMoreItems does.
     */
    public void resetWithFirstPage(List<NewsDataNode> items) {
        originalItems.clear();
        filteredItems.clear();
        refresh(items);
    }

    public void loadItems() {
        List<Integer> categories = preferencesManager.getEnabledNewsfeedCategories(organizationManager.getCurrentOrgId());
        // Stored categories mean the settings were already fetched. Otherwise, whether the list is
        // null or empty, they are downloaded first so the filter has something to match against.
        if (categories != null && categories.size() > 0) {
            resetWithFirstPage(contentManager.getNews(true));
        } else {
            downloadLatestAlertSettings();
        }
    }

    @Background
    protected void downloadLatestAlertSettings() {
        // Failures are only printed, and in that case the news list is not loaded.
        try {
            MyAlerts myAlerts = restService.instance().getMyAlerts(organizationManager.getCurrentOrgId());
            preferencesManager.setEnabledNewsfeedCategories(organizationManager.getCurrentOrgId(), myAlerts.getSubscribedCategoryIds());
            downloadLatestAlertSettingsFinished();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @UiThread
    protected void downloadLatestAlertSettingsFinished() {
        resetWithFirstPage(contentManager.getNews(true));
    }

    private void refresh(List<NewsDataNode> items) {
        if (items != null) {
            List<NewsDataNode> filteredItems = filterItemsBySubscription(items);
            originalItems.addAll(filteredItems);
            this.filteredItems.addAll(filteredItems);

            // The placeholder goes only into filteredItems, so getNewsItemById, which searches
            // originalItems, never returns it.
            if (this.filteredItems.size() == 0) {
                NewsDataNode emptyNewsDataNode = new NewsDataNode();
                emptyNewsDataNode.setCategoriesStr("");
                emptyNewsDataNode.setImageId(organizationManager.getAppSettings().getImages().getLogo());
                emptyNewsDataNode.setNodeId(0);
                emptyNewsDataNode.setTitle(context.getString(R.string.No_News_Items));
                emptyNewsDataNode.setCreatedBy("");
                emptyNewsDataNode.setCreatedAtStr("");
                emptyNewsDataNode.setCategoriesStr("");
                emptyNewsDataNode.setBodyHtml(context.getString(R.string.News_Check_Back_Later));
                emptyNewsDataNode.setStrippedBody(context.getString(R.string.News_Check_Back_Later));
                this.filteredItems.add(emptyNewsDataNode);
            }

            refreshUI();
        }
    }

    public void loadMoreItems(List<NewsDataNode> items) {
        refresh(items);
    }

    private List<NewsDataNode> filterItemsBySubscription(List<NewsDataNode> items) {
        List<NewsDataNode> filteredItems = new ArrayList<>();

        List<Integer> enabledCategories = preferencesManager.getEnabledNewsfeedCategories(organizationManager.getCurrentOrgId());
        for (NewsDataNode item : items) {
            // Items with no categories are always kept. Any other item stays only if it shares at
            // least one id with the enabled set: enabled {1, 4} keeps an item tagged [2, 4] and
            // drops one tagged [2, 3].
            if (item.getCategoryIds() == null || item.getCategoryIds().size() == 0) {
                filteredItems.add(item);
            } else {
                Set<Integer> subscribedIds = new HashSet<>(enabledCategories);
                subscribedIds.retainAll(item.getCategoryIds());
                if (subscribedIds.size() > 0) {
                    filteredItems.add(item);
                }
            }
        }

        return filteredItems;
    }

    /**
     * Linear search over originalItems that returns the first match, or null when no loaded item
     * has that id.
     */
    public NewsDataNode getNewsItemById(int nodeId) {
        for (NewsDataNode node : originalItems) {
            if (node.getNodeId() == nodeId) {
                return node;
            }
        }
        return null;
    }

    @Override
    public Class<NewsDataNode> getParameterClass() {
        return NewsDataNode.class;
    }
}
