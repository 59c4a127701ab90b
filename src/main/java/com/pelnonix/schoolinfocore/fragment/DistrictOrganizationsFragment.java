/*
 * Lets the user pick an organization from a list that can be nested by class. Tapping a class
 * entry pushes a new instance of this fragment filtered by that class id; tapping an organization
 * saves it and starts the app for it. Before starting, a background check decides whether a role
 * selector dialog must appear. The dialog's completion arrives as an event-bus event, which this
 * fragment receives only while resumed. The id awaiting role selection is kept in startOrgId
 * between showing the dialog and handling that event.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.AdapterView;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.AddOrganizationActivity;
import com.pelnonix.schoolinfocore.adapter.AsyncAdapterListener;
import com.pelnonix.schoolinfocore.adapter.DistrictOrganizationAdapter;
import com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent;
import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.v2.ConnectedOrganizationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.util.Utils;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EFragment(R.layout.fragment_generic_list)
public class DistrictOrganizationsFragment extends Fragment implements AsyncAdapterListener, AdapterView.OnItemClickListener {
    @Bean
    protected DistrictOrganizationAdapter districtOrganizationAdapter;
    @ViewById
    protected SiaListView genericListView;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected StartupService startupService;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected UserProfileService userProfileService;
    @Bean
    protected NetworkCheckerService networkCheckerService;

    private AddOrganizationActivity activity;
    /**
     * Zero means unfiltered. It is read only in the injection step, so setClassId must be called
     * on a built instance before that step runs.
     */
    private int classId;
    /**
     * Set only in showRoleSelectorDialog and read back in onRoleSelectionFinished, which passes it
     * to startMainActivity.
     */
    private Integer startOrgId = null;

    public void setClassId(int classId) {
        this.classId = classId;
    }

    @AfterInject
    protected void afterInjectDistrictOrganizationsFragment(){
        districtOrganizationAdapter.setListener(this);
        // A class id of 0 leaves the adapter's class filter unset.
        if (classId != 0){
            districtOrganizationAdapter.setOrganizationClassId(classId);
        }
    }

    @AfterViews
    protected void afterViewsDistrictOrganizationsFragment(){
        // The title is a string resource looked up by a name from the deployment configuration.
        // With no name configured, the activity title is left unchanged.
        if (!StringUtils.isNullOrEmpty(deploymentConfiguration.getSelectYourSiteTextResourceName())) {
            activity.setTitle(Utils.getStringResourceByName(activity, deploymentConfiguration.getSelectYourSiteTextResourceName()));
        }
        genericListView.setAdapter(districtOrganizationAdapter);
        genericListView.setOnItemClickListener(this);
        // Loading starts only after the adapter is attached to the list view and the click
        // listener is set.
        districtOrganizationAdapter.beginLoad();
    }

    @Override
    public void loadingStarted() {

    }

    @Override
    public void loadingFinished(boolean success, List<String> errors) {
        genericListView.invalidateViews();
    }


    /**
     * Runs on a background thread. Each path ends in startMainActivity or showRoleSelectorDialog,
     * and both are UI-thread methods.
     */
    @Background
    protected void showRoleSelectorDialogIfNeededOrStartMainActivity(int organizationId, String organizationName) {
        // These checks start the app directly when there is no login, no network, no profile, no
        // app profile, or changes are forbidden. Only a changeable profile can lead to the dialog,
        // so an offline device never sees it.
        if (deploymentConfiguration.getLoginType() == DeploymentConfiguration.LoginType.NONE || !networkCheckerService.hasNetwork()) {
            startMainActivity(organizationId);
        } else {
            UserProfileModel userProfile = userProfileService.getUserProfile();
            if (userProfile == null) {
                startMainActivity(organizationId);
            } else {
                AppUserProfileModel appProfile = userProfile.getAppProfile();
                if (appProfile == null || appProfile.isForbidChanges()) {
                    startMainActivity(organizationId);
                } else {
                    if (userProfile.getConnectedOrganizations().size() != 0) {
                        for (ConnectedOrganizationModel org : userProfile.getConnectedOrganizations()) {
                            // A school already connected starts directly. Otherwise the dialog is
                            // shown, whether or not the list is empty.
                            if (org.getOrgId() == organizationId) {
                                startMainActivity(organizationId);
                                return;
                            }
                        }

                        showRoleSelectorDialog(organizationId, organizationName);
                    } else {
                        showRoleSelectorDialog(organizationId, organizationName);
                    }
                }
            }
        }
    }

    /**
     * Held so that a second dialog request dismisses the earlier one, and so the event handler can
     * close it.
     */
    private Dialog roleSelectorDialog = null;
    @UiThread
    protected void showRoleSelectorDialog(int organizationId, String organizationName) {
        startOrgId = organizationId;
        if (roleSelectorDialog != null) {
            roleSelectorDialog.dismiss();
        }
        // Full-screen and not cancelable, so it closes only through the role-selection event or a
        // later replacement.
        roleSelectorDialog = new Dialog(activity, R.style.fullscreenDialog);
        RoleSelectorDialog roleSelectorDialogView = RoleSelectorDialog_.build(activity);
        roleSelectorDialogView.setOrganizationName(organizationName);
        roleSelectorDialogView.setOrganizationId(organizationId);
        roleSelectorDialog.setContentView(roleSelectorDialogView);
        roleSelectorDialog.setCancelable(false);
        roleSelectorDialog.show();
    }

    @Subscribe
    public void onRoleSelectionFinished(RoleSelectionFinishedEvent event) {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.dismiss();
        }
        startMainActivity(startOrgId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Each adapter item is either an organization or a class. isOrganization decides whether
        // to start the app or to drill down.
        DistrictOrganizationListItem item = (DistrictOrganizationListItem) parent.getAdapter().getItem(position);
        if (item.isOrganization()) {
            // App settings are cleared and the organization is saved before the background check,
            // so it is stored even when the role dialog follows.
            activity.loadingMode();
            organizationManager.clearAppSettings();
            SavedOrganization org = new SavedOrganization();
            org.setId(item.getId());
            org.setName(item.getName());
            org.setIconUrl(item.getIconUrl());
            preferencesManager.addOrganization(org);
            showRoleSelectorDialogIfNeededOrStartMainActivity(item.getId(), item.getName());
        } else {
            // The child gets its class id before the transaction commits, so its injection step
            // sees it. The back-stack name is built from the id; for example, id 7 gives
            // OrganizationClass_7.
            DistrictOrganizationsFragment fragment = DistrictOrganizationsFragment_.builder().build();
            fragment.setClassId(item.getId());
            activity.getSupportFragmentManager().beginTransaction()
                    .replace(R.id.addOrganizationContainer, fragment)
                    .addToBackStack("OrganizationClass_" + item.getId())
                    .commit();
        }
    }

    @UiThread
    protected void startMainActivity(int organizationId) {
        startupService.start(organizationId);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (AddOrganizationActivity) context;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration lasts only from onResume to onPause, so a role-selection event posted while
        // the fragment is paused is not delivered here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }
}
