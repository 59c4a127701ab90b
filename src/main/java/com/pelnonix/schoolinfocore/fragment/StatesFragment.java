/*
 * Shows a list of states for one country, using the activity title for the country name. The
 * adapter gets its country id and starts loading in the after-inject hook, and it is attached to
 * the list once views exist. When loading finishes, the list is redrawn. The setters must be
 * called before the after-inject hook runs, or the adapter gets the default id 0 and the title is
 * null.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.StateAdapter;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class StatesFragment extends Fragment implements AsyncAdapterListener {
    /**
     * Set in onAttach, which the fragment lifecycle runs before the view is created, so it is
     * non-null when afterViewsStatesFragment uses it.
     */
    private Activity activity;

    @Bean
    protected StateAdapter stateAdapter;

    @ViewById
    protected SiaListView genericListView;

    private int countryId;
    private String countryName;

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setCountryName(String countryName) {
        this.countryName = countryName;
    }

    @AfterInject
    protected void afterInjectStatesFragment() {
        // The country id must be passed on before beginLoad, since the load uses whatever id the
        // adapter holds at that moment.
        stateAdapter.setCountryId(countryId);
        stateAdapter.setListener(this);

        stateAdapter.beginLoad();
    }

    @AfterViews
    protected void afterViewsStatesFragment() {
        activity.setTitle(countryName);

        genericListView.setAdapter(stateAdapter);
    }

    @Override
    public void loadingStarted() {
    }

    @Override
    public void loadingFinished(boolean success, List<String> errors) {
        // Redraws the visible rows whether or not the load succeeded; the errors are ignored here.
        genericListView.invalidateViews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        activity = (Activity)context;
    }
}
