/*
 * Lists the supply lists of the current organisation and opens the item list for the one tapped.
 * After injection the adapter is set as this fragment's data source and starts loading. After the
 * views are bound, the list shows the adapter's rows. A tap builds a SupplyListItemsFragment,
 * hands it the list id, and swaps it into the container with a back stack entry.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.SupplyListAdapter;
import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class SupplyListsFragment extends ContentFragmentBase implements AsyncAdapterListener, AdapterView.OnItemClickListener {
    @ViewById
    protected SiaListView genericListView;
    @Bean
    protected SupplyListAdapter supplyListAdapter;

    @AfterInject
    protected void afterInjectSupplyListsFragment() {
        supplyListAdapter.setListener(this);
        supplyListAdapter.beginLoad();
    }

    @AfterViews
    protected void afterViewsSupplyListsFragment() {
        genericListView.setAdapter(supplyListAdapter);
        genericListView.setOnItemClickListener(this);
    }

    public void loadingStarted() {
    }

    /**
     * Nothing reacts to the load result; the adapter fills the list itself.
     */
    public void loadingFinished(boolean success, List<String> errorMessages) {

    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SupplyList supplyList = (SupplyList)parent.getAdapter().getItem(position);

        // The id is set before commit, so it is present when the new fragment's inject step hands
        // it to its adapter.
        SupplyListItemsFragment fragment = SupplyListItemsFragment_.builder().build();
        fragment.setSupplyListId(supplyList.getId());

        mainActivity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, fragment)
                .addToBackStack("SupplyLists_" + supplyList.getId())
                .commit();
    }
}
