/*
 * Drives a drill-down picker of countries, then states, then organizations inside
 * AddOrganizationActivity, using this one fragment class at every level. Each instance holds an
 * optional countryId and stateId. It hands them to its adapter before any view exists, and the
 * adapter reports back through loadingFinished. Tapping a country or state first points
 * RestService at a base URL chosen by whether the country id is 2; in portal builds it then pushes
 * a new instance with the ids filled in. Tapping an organization either saves it and starts the
 * startup flow, or sends the user to its store link or a toast.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.AddOrganizationActivity;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.PortalOrganizationSelectorListItemAdapter;
import com.pelnonix.schoolinfocore.infrastructure.SiaListViewFilterHandler;
import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.SiaListView;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_generic_list)
public class PortalOrganizationSelectorFragment extends Fragment implements AdapterView
    .OnItemClickListener, AsyncAdapterListener {

  /**
   * Set by the cast in onAttach, so a host that is not AddOrganizationActivity fails there. The
   * title, filter and navigation code all depend on it.
   */
  private AddOrganizationActivity activity;

  /**
   * A null value means this instance sits at the top level. It is read only once, in
   * afterInjectPortalOrganizationSelectorFragment, so it must be set right after build() and
   * before the fragment is added, as onItemClick does.
   */
  private Integer countryId;

  /**
   * Null for the country and state levels. Like countryId, it must be set before creation to reach
   * the adapter.
   */
  private Integer stateId;

  public Integer getCountryId() {
    return countryId;
  }

  public void setCountryId(Integer countryId) {
    this.countryId = countryId;
  }

  public Integer getStateId() {
    return stateId;
  }

  public void setStateId(Integer stateId) {
    this.stateId = stateId;
  }

  @Bean
  protected PortalOrganizationSelectorListItemAdapter adapter;

  @Bean
  protected AppSettingsService appSettingsService;

  @Bean
  protected AppThemeService appThemeService;

  @Bean
  protected DeploymentConfiguration deploymentConfiguration;

  @Bean
  protected NetworkCheckerService networkCheckerService;

  @Bean
  protected OrganizationManager organizationManager;

  @Bean
  protected PreferencesManager preferencesManager;

  @Bean
  protected RestService restService;

  @Bean
  protected StartupService startupService;

  @Bean
  protected SiaListViewFilterHandler filterHandler;

  /**
   * Stays false until the first load finishes. onResume rebinds the filter only once enableSearch
   * has run.
   */
  private boolean searchEnabled;

  /**
   * Remembered so that onResume rebinds the filter in the same mode that enableSearch chose.
   */
  private boolean remoteFilter;

  @ViewById(R.id.genericListMainContainer)
  protected RelativeLayout container;

  @ViewById
  protected SiaListView genericListView;

  @ViewById
  protected SearchView genericListViewFilter;

  @ViewById
  protected SiaShadowLayout genericListViewFilterContainer;

  /**
   * Records the mode before binding, so the same binding can be repeated on later resumes.
   */
  protected void enableSearch(boolean remote) {
    searchEnabled = true;
    remoteFilter = remote;

    // Binds the filter handler to the adapter, list view and search view in the chosen mode.
    filterHandler.bind(activity, adapter, genericListView, genericListViewFilterContainer, genericListViewFilter, remoteFilter);
  }

  @Override
  public void onResume() {
    super.onResume();

    if (filterHandler != null && genericListViewFilter != null && searchEnabled) {

      filterHandler.bind(activity, adapter, genericListView, genericListViewFilterContainer, genericListViewFilter, remoteFilter);
    }

    if (adapter != null && adapter.getCount() > 0) {
      // when returning to an already loaded list, point the rest service at the base url
      // that belongs to this list's country
      if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL) {
        // The null check comes first because comparing the Integer to 2 unboxes it. Without the
        // check, a top-level list would throw here.
        if (countryId != null && countryId == 2) {
          String baseUrl = "https://www.second-region.example";
          restService.setupInstance(baseUrl);
        } else {
          String baseUrl = "https://admin.default-region.example";
          restService.setupInstance(baseUrl);
        }
      }
    } else if (adapter != null) {
      // The list is still empty, either because nothing has loaded yet or because a load returned
      // no rows, so loading starts again. This path does not reset the base URL.
      adapter.beginLoad();
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();

    if (adapter != null) {
      // Only the adapter is told of destruction; the filter binding is left as it is.
      adapter.onDestroy();
    }
  }

  protected void setActionBarTitle(int stringResId) {
    // Needs the activity from onAttach, so it can only be called once the fragment is attached.
    String title = activity.getResources().getString(stringResId);
    setActionBarTitle(title);
  }

  protected void setActionBarTitle(String title) {
    activity.setTitle(title);
  }

  @AfterInject
  protected void afterInjectPortalOrganizationSelectorFragment() {
    // Runs before any view exists. The ids passed here decide which level the adapter loads, and
    // this fragment receives its completion callback.
    adapter.setListener(this);
    adapter.setCountryId(countryId);
    adapter.setStateId(stateId);
    adapter.beginLoad();
  }

  @AfterViews
  protected void afterViewsPortalOrganizationSelectorFragment() {
    // A configured resource name overrides the default "select your school" title. An empty or
    // null name falls back to the default.
    if(!StringUtils.isNullOrEmpty(deploymentConfiguration.getSelectYourSiteTextResourceName())) {
      setActionBarTitle(Utils.getStringResourceByName(activity, deploymentConfiguration.getSelectYourSiteTextResourceName()));
    }else {
      setActionBarTitle(R.string.select_your_school);
    }
    container.setBackgroundColor(Color.WHITE);

    genericListView.setAdapter(adapter);
    genericListView.setOnItemClickListener(this);

    // The theme is applied to the filter container only; the container background is forced to
    // white just above.
    appThemeService.setTheme(genericListViewFilterContainer);
  }

  @Override
  public void loadingStarted() {
  }

  @Override
  public void loadingFinished(boolean success, List<String> errors) {
    genericListView.invalidateViews();
    // Remote filtering is used whenever either id is missing, and local filtering only when both
    // are set. For example, the country list (null, null) gives true, a state list (5, null) gives
    // true, and an organization list (5, 12) gives false.
    enableSearch(countryId == null || stateId == null);
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // With no network, a toast is shown and the tap is ignored, so no fragment or URL change
    // happens.
    if(!networkCheckerService.checkNetworkAndShowToast())
      return;

    // Reads the item from the list's own adapter at the tapped position.
    PortalOrganizationSelectorListItem portalListItem = (PortalOrganizationSelectorListItem)parent.getAdapter().getItem(position);

    switch(portalListItem.getType()) {
      case Country:
        if(deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL) {
          // In portal builds, country id 2 selects the second-region base URL and every other id
          // selects the default one. This must happen before the next level is built, so that its
          // load goes to the right server.
          if (portalListItem.getId() == 2) {
            String baseUrl = "https://www.second-region.example";
            restService.setupInstance(baseUrl);
          }else {
            String baseUrl = "https://admin.default-region.example";
            restService.setupInstance(baseUrl);
          }
        }
        // The new instance gets only a country id, so its adapter is set up with that country and
        // no state. The back-stack entry is named Country_<id>.
        PortalOrganizationSelectorFragment fragment = PortalOrganizationSelectorFragment_.builder().build();
        fragment.setCountryId(portalListItem.getId());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.addOrganizationContainer, fragment)
                .addToBackStack("Country_" + portalListItem.getId()).commit();
        break;
      case State:

        if(deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL) {
          // A state item picks the base URL by its parent country id, not by its own id.
          if (portalListItem.getCountryId() == 2) {
            String baseUrl = "https://www.second-region.example";
            restService.setupInstance(baseUrl);
          }else {
            String baseUrl = "https://admin.default-region.example";
            restService.setupInstance(baseUrl);
          }
        }
        PortalOrganizationSelectorFragment fragment2 = PortalOrganizationSelectorFragment_.builder().build();
        // Both ids are set, so the next level's loadingFinished will choose local filtering.
        fragment2.setCountryId(portalListItem.getCountryId());
        fragment2.setStateId(portalListItem.getId());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.addOrganizationContainer, fragment2)
                .addToBackStack("State_" + portalListItem.getId()).commit();
        break;
      case Organization:
        // Because && binds tighter than ||, this reads as: a portal app with an item flagged to
        // open there, or any multi-site app.
        if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.PORTAL && portalListItem.isOpenInPortalApp()
            || deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.MULTI_SITE) {
          SavedOrganization savedOrg = new SavedOrganization();
          savedOrg.setId(portalListItem.getId());
          savedOrg.setName(portalListItem.getName());
          savedOrg.setIconUrl(portalListItem.getImageUrl());
          // Only organizations in country 2 store an alternate base URL; all others leave it
          // unset.
          if (portalListItem.getCountryId() == 2) {
            savedOrg.setAlternateBaseUrl("https://www.second-region.example");
          }

          // The organization is saved before startup begins, so the startup service can find it.
          preferencesManager.addOrganization(savedOrg);
          startMainActivity(portalListItem.getId());
        } else {
          // With no store link, the user gets a "Coming Soon" toast instead of a browser.
          if(StringUtils.isNullOrEmpty(portalListItem.getGooglePlayUrl())){
            Toast.makeText(activity, R.string.Coming_Soon, Toast.LENGTH_SHORT).show();
          } else {
            Utils.openUrlInBrowser(activity, portalListItem.getGooglePlayUrl());
          }
        }
        break;
    }
  }

  private void startMainActivity(int orgId) {
    // Puts the activity into loading mode first, then starts startup for the chosen organization
    // id.
    activity.loadingMode();
    startupService.start(orgId);
  }


  @Override
  public void onAttach(Context context) {
    super.onAttach(context);

    // Stores the host as the concrete activity type.
    this.activity = (AddOrganizationActivity)context;
  }
}
