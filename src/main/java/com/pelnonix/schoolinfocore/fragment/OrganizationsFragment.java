/*
 * Lists the organizations for a chosen country and state. The caller sets the ids, the state name
 * and an optional click listener. Injection then starts loading the adapter, and once the views
 * exist the list is bound and the activity is titled with the state name. Each finished load
 * redraws the list.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.OrganizationAdapter;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class OrganizationsFragment
        extends Fragment
        implements AsyncAdapterListener {

    @Bean
    protected OrganizationAdapter organizationAdapter;

    @ViewById
    protected SiaListView genericListView;

    /**
     * Captured in onAttach, which precedes view creation, so afterViews can set the title on it.
     */
    private Activity activity;

    private AdapterView.OnItemClickListener itemClickListener;
    /**
     * Stays zero unless setCountryId is called before injection.
     */
    private int countryId;
    private int stateId;
    private String stateName;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    @AfterInject
    protected void afterInjectOrganizationsFragment() {
        // Runs during injection, so the id setters must be called before the fragment is created;
        // later calls do not reach the adapter.
        organizationAdapter.setCountryId(countryId);
        organizationAdapter.setStateId(stateId);
        organizationAdapter.setListener(this);
        organizationAdapter.beginLoad();
    }

    @AfterViews
    protected void afterViewsOrganizationsFragment() {
        activity.setTitle(stateName);
        genericListView.setAdapter(organizationAdapter);
        // Without a listener the items still show, but taps do nothing.
        if(itemClickListener != null) {
            genericListView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void loadingStarted() {
    }

    @Override
    public void loadingFinished(boolean isSuccess, List<String> errorMessages) {
        // Redraws whether or not the load succeeded, so the list shows whatever the adapter now
        // holds.
        genericListView.invalidateViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
    }

    public void setStateName(String stateName) {
        this.stateName = stateName;
    }
}
