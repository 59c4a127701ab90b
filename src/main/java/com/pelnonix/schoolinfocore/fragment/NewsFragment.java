/*
 * Shows the organization's news as a paged list and decides where a tap on an entry leads. The
 * adapter is asked for its items as soon as the beans are injected. Reaching the end of the list
 * runs loadNextNewsPage on a background thread, which fetches the next page for the current
 * organization and hands the result back to the UI thread through loadPageInAdapter,
 * disableLoadMore or completeLoadMore. A NewsChangedEvent, delivered only between onResume and
 * onPause, replaces the list with a new first page and restarts paging.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.NewsItemAdapter;
import com.pelnonix.schoolinfocore.event.content.NewsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNodePage;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.NetworkUnreachableException;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.LoadMoreListView;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_news)
public class NewsFragment extends ContentFragmentBase {

    /**
     * Optional news id to open directly when the list is set up; it is consumed and cleared on
     * first use.
     */
    @FragmentArg
    protected Integer newsId;

    @Bean
    protected NewsItemAdapter newsItemAdapter;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @Bean
    protected RestService restService;

    @ViewById(R.id.newsListView)
    protected LoadMoreListView newsListView;

    /**
     * Number of the next page to request. It starts at 2 and is reset to 2 with every new first
     * page, so page 1 is never requested here. Each loaded page adds one, and -1 means an empty
     * page ended paging.
     */
    private int nextPage = 2;

    public NewsFragment() {
        // Required empty public constructor
    }

    @AfterInject
    protected void afterInjectNewsFragment() {
        // Runs after injection but before the views are bound, so the adapter is asked for its
        // items before the list is attached to it.
        newsItemAdapter.loadItems();
    }

    @AfterViews
    protected void afterViewsNewsFragment() {
        setupNewsList();
    }

    private void setupNewsList() {
        // Clearing newsId after opening the details stops a later rebuild of the views from
        // opening the same item again.
        if (newsId != null) {
            openNewsItemDetails(newsId);
            this.newsId = null;
        }
        newsListView.setVisibility(View.VISIBLE);
        // Triple the system scroll friction so flings stop sooner.
        newsListView.setFriction(ViewConfiguration.getScrollFriction() * 3);

        newsListView.setAdapter(this.newsItemAdapter);
        // Paging starts disabled when offline; only onNewsChanged enables it again.
        newsListView.setDisableLoading(!networkCheckerService.hasNetwork());
        newsListView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            public void onLoadMore() {
                loadNextNewsPage();
            }
        });
        newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                NewsDataNode newsItem = newsItemAdapter.getItem(i);

                // Node id 0 marks the entry that leads to the alerts tabs instead of an article.
                if (newsItem.getNodeId() == 0) {
                    String title = getContext().getString(R.string.My_Alerts);
                    MyAlertsTabsFragment fragment = MyAlertsTabsFragment_.builder().title(title).build();
                    mainActivity.openFragment(fragment);
                } else {
                    // An item with a link opens it in an external viewer. If starting that
                    // activity throws, the tap falls through to the in-app details.
                    if (StringUtils.isNullOrEmpty(newsItem.getLink()) == false) {
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsItem.getLink()));
                            mainActivity.startActivity(intent);
                            return;
                        } catch (Exception e) {

                        }
                    }
                    openNewsItemDetails(newsItem.getNodeId());
                }
            }
        });
    }

    @Background
    protected void loadNextNewsPage() {
        // The counter is -1 once the server has returned an empty page, so later load-more calls
        // do nothing.
        if (nextPage != -1) {
            try {
                // The local page object shadows the counter field, so the page number is read
                // through this.nextPage.
                NewsDataNodePage nextPage = restService.instance().getNewsPage(organizationManager.getCurrentOrgId(), this.nextPage);
                if (nextPage.getItems() != null && nextPage.getItems().size() > 0) {
                    loadPageInAdapter(nextPage);
                } else {
                    disableLoadMore();
                    this.nextPage = -1;
                }
            } catch (NetworkUnreachableException ex) {
                // On failure the counter is left unchanged, so the next load-more retries the same
                // page; only the list's loading state is closed.
                ex.printStackTrace();
                completeLoadMore();
            } catch (Exception ex) {
                ex.printStackTrace();
                completeLoadMore();
            }
        }
    }

    private void completeLoadMore() {
        // Posted to the list view because this is reached from the background loader, not the UI
        // thread.
        newsListView.post(new Runnable() {
            @Override
            public void run() {
                newsListView.onLoadMoreComplete();
            }
        });
    }

    @UiThread
    protected void loadPageInAdapter(NewsDataNodePage nextPage) {
        newsItemAdapter.loadMoreItems(nextPage.getItems());
        // Advanced on the UI thread after the items are added; for example, loading page 2 sets
        // the next request to page 3.
        this.nextPage++;
        newsListView.onLoadMoreComplete();
    }

    @UiThread
    protected void disableLoadMore() {
        newsListView.setDisableLoading(true);
        newsListView.onLoadMoreComplete();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed, so news changes that arrive while paused are not applied
        // to this list.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (newsItemAdapter != null) {
            newsItemAdapter.onDestroy();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewsChanged(NewsChangedEvent newsChangedEvent) {
        // Swapping in the event's first page and resetting the counter to 2 restarts paging from
        // the second page. Loading is re-enabled even if an empty page or being offline had
        // stopped it.
        this.newsItemAdapter.resetWithFirstPage(newsChangedEvent.getItems());
        this.nextPage = 2;
        newsListView.setDisableLoading(false);
    }

    private void openNewsItemDetails(int newsItemId) {
        // The id goes in as a fragment argument and the adapter's cached item is set directly.
        // When that item is null, the details screen fetches the news by id itself.
        NewsItemDetailsFragment fragment = NewsItemDetailsFragment_.builder().newsItemsId(newsItemId).build();
        fragment.setNewsItem(this.newsItemAdapter.getNewsItemById(newsItemId));
        mainActivity.openFragment(fragment, true, HomeFragment_.class.getSimpleName());
    }
}
