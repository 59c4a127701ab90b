/*
 * Shows a list of countries loaded by a CountryAdapter and lets the creating code decide what a
 * click does. Loading begins right after injection, before views exist, and the list is redrawn
 * when the adapter reports completion. The click listener has to be set before the views are
 * bound, because it is attached only once, in afterViewsCountriesFragment.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.CountryAdapter;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class CountriesFragment extends Fragment implements AsyncAdapterListener {
    private AdapterView.OnItemClickListener itemClickListener;
    private Activity activity;

    public void setItemClickListener(AdapterView.OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Bean protected RestService restService;
    @Bean
    protected CountryAdapter countryAdapter;

    @ViewById protected SiaListView genericListView;

    @AfterInject
    protected void afterInjectCountriesFragment(){
        // The listener is registered before beginLoad so the completion callback cannot be missed.
        countryAdapter.setListener(this);
        countryAdapter.beginLoad();
    }

    @AfterViews
    protected void afterViewsCountriesFragment(){
        // Depends on onAttach having stored the activity.
        activity.setTitle(getString(R.string.Select_Country));
        // The REST client's instance is set up here, after views exist, even though loading
        // already started in the injection step.
        restService.setupInstance("https://admin.backend.example");
        genericListView.setAdapter(countryAdapter);

        if (itemClickListener != null) {
            genericListView.setOnItemClickListener(itemClickListener);
        }
    }

    @Override
    public void loadingStarted() {

    }

    @Override
    public void loadingFinished(boolean success, List<String> errors) {
        // Redraws the rows whether or not loading succeeded. The errors list is not shown.
        genericListView.invalidateViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity)context;
    }
}
