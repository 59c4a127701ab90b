/*
 * Picks the screen for adding a school from the deployment's app type and swaps it into the one
 * container. On the default path, a country click opens that country's states, a state click opens
 * its organizations, and an organization click saves the school, shows the progress view and
 * starts the startup service with the school's id. The country and state screens go onto the back
 * stack under tags built from their ids, so Back climbs one level at a time.
 */
package com.pelnonix.schoolinfocore.activity;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.fragment.CountriesFragment;
import com.pelnonix.schoolinfocore.fragment.CountriesFragment_;
import com.pelnonix.schoolinfocore.fragment.DistrictOrganizationsFragment_;
import com.pelnonix.schoolinfocore.fragment.OrganizationsFragment;
import com.pelnonix.schoolinfocore.fragment.OrganizationsFragment_;
import com.pelnonix.schoolinfocore.fragment.PortalOrganizationSelectorFragment_;
import com.pelnonix.schoolinfocore.fragment.StatesFragment;
import com.pelnonix.schoolinfocore.fragment.StatesFragment_;
import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Hosts the school picker of the app type: the portal picker, the district picker, or the
 * country, state and organization lists of the admin backend.
 */
@EActivity(R.layout.activity_add_organization)
public class AddOrganizationActivity extends AppCompatActivity {

    @ViewById
    protected FrameLayout addOrganizationContainer;
    @ViewById
    protected View addOrganizationProgress;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected StartupService startupService;

    @AfterViews
    protected void afterViewsAddOrganization() {
        Fragment fragment;
        // Only PORTAL and MULTI_SITE get their own picker; every other app type falls to the
        // three-level country, state and organization browse.
        switch (deploymentConfiguration.getAppType()) {
            case PORTAL:
                fragment = PortalOrganizationSelectorFragment_.builder().build();
                break;
            case MULTI_SITE:
                fragment = DistrictOrganizationsFragment_.builder().build();
                break;
            default:
                CountriesFragment countriesFragment = CountriesFragment_.builder().build();
                // The listener is set before the fragment is committed. It casts the adapter item
                // to Country, so the countries list must hold Country objects.
                countriesFragment.setItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        openStates((Country) parent.getAdapter().getItem(position));
                    }
                });
                fragment = countriesFragment;
                break;
        }
        // This replace is not added to the back stack, so the first picker is the root and Back
        // from it leaves the activity.
        getSupportFragmentManager().beginTransaction().replace(R.id.addOrganizationContainer, fragment).commit();
    }

    private void openStates(final Country country) {
        final StatesFragment fragment = StatesFragment_.builder().build();
        fragment.setCountryId(country.getId());
        fragment.setCountryName(country.getName());
        // The back stack entry is tagged with the country id, so country 7 gives "Country_7".
        getSupportFragmentManager().beginTransaction().replace(R.id.addOrganizationContainer, fragment)
                .addToBackStack("Country_" + country.getId()).commit();
        // StatesFragment takes no click listener, so it is set on its list whenever the view exists.
        getSupportFragmentManager().executePendingTransactions();
        setStatesClickListener(country, fragment);
        // Every back stack change, such as returning from the organizations list, may rebuild the
        // states view and drop its listener, so the listener is attached again. The null check
        // skips changes that happen while the fragment has no view.
        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                if (fragment.getView() != null) {
                    setStatesClickListener(country, fragment);
                }
            }
        });
    }

    private void setStatesClickListener(final Country country, StatesFragment fragment) {
        // Requires the fragment's view to exist and to contain a list with the id genericListView;
        // the adapter items are cast to State.
        AdapterView<?> statesList = (AdapterView<?>) fragment.getView().findViewById(R.id.genericListView);
        statesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The captured country goes along with the clicked state, because the
                // organizations screen needs both ids.
                openOrganizations(country, (State) parent.getAdapter().getItem(position));
            }
        });
    }

    private void openOrganizations(Country country, State state) {
        OrganizationsFragment fragment = OrganizationsFragment_.builder().build();
        fragment.setCountryId(country.getId());
        fragment.setStateId(state.getId());
        fragment.setStateName(state.getName());
        // The click copies id, name and icon url into a SavedOrganization, so the stored entry
        // holds only those three fields.
        fragment.setItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Organization organization = (Organization) parent.getAdapter().getItem(position);
                SavedOrganization savedOrganization = new SavedOrganization();
                savedOrganization.setId(organization.getId());
                savedOrganization.setName(organization.getName());
                savedOrganization.setIconUrl(organization.getIconUrl());
                // The school is stored before the startup begins, and the picker is hidden before
                // start is called.
                preferencesManager.addOrganization(savedOrganization);
                loadingMode();
                startupService.start(organization.getId());
            }
        });
        // Tagged with the state id, so state 12 gives "State_12".
        getSupportFragmentManager().beginTransaction().replace(R.id.addOrganizationContainer, fragment)
                .addToBackStack("State_" + state.getId()).commit();
    }

    /**
     * Hides the picker behind a progress indicator while the chosen school starts.
     */
    public void loadingMode() {
        // INVISIBLE rather than GONE keeps the container's space in the layout while the progress
        // view shows.
        addOrganizationContainer.setVisibility(View.INVISIBLE);
        addOrganizationProgress.setVisibility(View.VISIBLE);
    }
}
