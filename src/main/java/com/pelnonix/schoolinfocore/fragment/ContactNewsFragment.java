/*
 * Lists the news for one contact and category in the generic list layout. Tapping an item opens
 * its link in another app when it has one, and otherwise shows it inside the app. The contact and
 * category ids go to the adapter, and loading starts after injection, before any view exists. Once
 * the views are bound, the adapter is attached to the list and filtering is enabled.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.ContactNewsAdapter;
import com.pelnonix.schoolinfocore.model.dto.v2.NewsDataNode;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;

@EFragment(R.layout.fragment_generic_list)
public class ContactNewsFragment extends OfflineFragmentBase {

    /**
     * Read from the fragment arguments. It stays 0 when the argument was never set.
     */
    @FragmentArg
    protected int contactId;

    @FragmentArg
    protected int categoryId;

    @Bean
    protected ContactNewsAdapter contactNewsAdapter;

    @AfterInject
    protected void afterInjectContactNewsFragment() {
        // Both ids are set before loadItems so that the load uses this fragment's contact and
        // category.
        contactNewsAdapter.setCategoryId(categoryId);
        contactNewsAdapter.setContactId(contactId);
        contactNewsAdapter.loadItems();
    }

    @AfterViews
    protected void afterViewsContactNewsFragment() {
        genericListView.setAdapter(contactNewsAdapter);
        enableFilter(contactNewsAdapter);
        genericListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is looked up by the tapped position in the adapter, so the position
                // must match the adapter's current, possibly filtered, contents.
                NewsDataNode news = contactNewsAdapter.getItem(position);
                // A null or empty link skips straight to the in-app details view.
                if (!StringUtils.isNullOrEmpty(news.getLink())) {
                    // startActivity throws, for example ActivityNotFoundException, when no app can
                    // handle the URI. The catch lets the code fall through to the in-app view.
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(news.getLink()));
                        mainActivity.startActivity(intent);
                        // Returning here stops the in-app details from opening as well once the
                        // external view has started.
                        return;
                    } catch (Exception e) {
                        // If the link can't be opened, fall back to showing the item in the app.
                    }
                }
                NewsItemDetailsFragment fragment = NewsItemDetailsFragment_.builder()
                        .newsItemsId(news.getNodeId())
                        .build();
                // The news item is passed directly from the adapter by node id. It is also given
                // as the builder argument, and the fragment's toString() serves as its back-stack
                // tag.
                fragment.setNewsItem(contactNewsAdapter.getNewsItemById(news.getNodeId()));
                mainActivity.openFragment(fragment, true, fragment.toString());
            }
        });
    }

}
