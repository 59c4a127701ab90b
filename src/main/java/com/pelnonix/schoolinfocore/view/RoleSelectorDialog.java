/*
 * Shows a themed list of app roles for one organization and, when the user taps one, saves that
 * role on the server and reports the outcome over EventBus. Loading takes two hops: getRoles
 * fetches the roles off the main thread and hands them to setupRoles on the UI thread. A tap in
 * that list starts updateRole back in the background. updateRole keeps the user profile in a field
 * across taps; on success it refreshes the stored profile data and the current role id before
 * posting a RoleSelectionFinishedEvent, and each failure posts a failed event with a null role.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.AppRoleSpinnerAdapter;
import com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRole;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRoles;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserOrganizationConnection;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.service.AppRoleService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.service.UserProfileService;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

@EViewGroup(R.layout.dialog_role_selector)
public class RoleSelectorDialog extends LinearLayout {

    @ViewById(R.id.roleSelectorContainer)
    protected SiaShadowLayout container;
    @ViewById(R.id.roleListView)
    protected ListView roleListView;
    @ViewById(R.id.roleSelectorOrganization)
    protected TextView organizationNameView;
    private final Context context;
    private AppRoleSpinnerAdapter appRoleSpinnerAdapter;
    @Bean
    protected AppRoleService appRoleService;
    @Bean
    protected AppThemeService appThemeService;
    @Bean
    protected NetworkCheckerService networkCheckerService;
    @Bean
    protected UserProfileService userProfileService;
    /**
     * Filled on the first tap and reused afterwards; if the service returns nothing it stays null
     * and is fetched again on the next tap.
     */
    private UserProfileModel userProfileModel = null;
    @Bean
    protected RestService restService;
    @Bean
    protected PreferencesManager preferencesManager;
    /**
     * Sent as the connection's organization; it stays 0 if setOrganizationId is not called before
     * a tap.
     */
    private int organizationId;
    /**
     * Last toast shown, kept so the next message can cancel it instead of queuing behind it.
     */
    private Toast infoToast;

    public RoleSelectorDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setOrganizationId(int organizationId) {
        this.organizationId = organizationId;
    }

    @AfterViews
    protected void afterViewsRoleSelectorDialog() {
        // Both steps need the bound views, which is why they run here and not in the constructor.
        appThemeService.setTheme(container);
        getRoles();
    }

    public void setOrganizationName(String organizationName) {
        // Uses organizationNameView, which is only set once the views are bound.
        organizationNameView.setText(organizationName);
    }

    @Background
    protected void getRoles() {
        // Shown here and hidden at the end of setupRoles, so the indicator covers both the fetch
        // and the list setup.
        ProgressIntentReceiver.broadcastProgressShowIntent(context);
        AppRoles appRoles = appRoleService.getAppRoles();
        setupRoles(appRoles);
    }

    @UiThread
    protected void setupRoles(AppRoles appRoles) {
        List<AppRole> roles;
        // A null result from the service is treated as an empty list.
        if (appRoles != null) {
            roles = appRoles.getRoles();
        } else {
            roles = new ArrayList<>();
        }
        // The fallback role gets id 1 and a localized label, so the list is never empty when
        // shown.
        if (roles.size() == 0) {
            // Fall back to the student role when no roles are available
            roles.add(new AppRole(1, context.getString(R.string.student)));
        }
        appRoleSpinnerAdapter = new AppRoleSpinnerAdapter(context, 0, roles);
        roleListView.setAdapter(appRoleSpinnerAdapter);
        roleListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Taps on positions with no role are ignored; otherwise the save runs off the UI
                // thread.
                AppRole role = appRoleSpinnerAdapter.getItem(position);
                if (role != null) {
                    updateRole(role);
                }
            }
        });
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
    }

    @Background
    protected void updateRole(AppRole role) {
        if (userProfileModel == null) {
            userProfileModel = userProfileService.getUserProfile();
        }
        // Checked again after the fetch: with no profile the attempt ends with a failure event and
        // no request is sent.
        if (userProfileModel == null) {
            showToast(context.getString(R.string.something_wrong_try_again));
            EventBus.getDefault().post(new RoleSelectionFinishedEvent(false, false, null));
            return;
        }
        AppUserOrganizationConnection connection = new AppUserOrganizationConnection();
        connection.setOrganizationId(organizationId);
        connection.setRole(role.getId());
        connection.setUserName(userProfileModel.getUserName());
        ApiOperationResult result = null;
        // An exception from the request leaves result null, which the check below treats as
        // failure; an exception from the profile refresh after a successful request does not
        // change the outcome.
        try {
            result = restService.instance().createOrUpdateAppUserOrganizationConnection(connection);
            // The stored profile holds the old role: it is fetched anew.
            if (result != null && result.isSuccess()) {
                preferencesManager.setProfileData(restService.instance().getProfileData());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (result != null && result.isSuccess()) {
            showToast(context.getString(R.string.selected_role) + ": " + role.getName());
            // Compared before the new id is stored; swapping these two lines would always give
            // false. E.g. stored 2 and picked 3 gives true, picked 2 again gives false.
            boolean appNeedsToRestart = preferencesManager.getCurrentRoleId() != role.getId();
            preferencesManager.setCurrentRoleId(role.getId());
            EventBus.getDefault().post(new RoleSelectionFinishedEvent(true, appNeedsToRestart, role));
        } else {
            showToast(context.getString(R.string.something_wrong_try_again));
            EventBus.getDefault().post(new RoleSelectionFinishedEvent(false, false, null));
        }
    }

    @UiThread
    protected void showToast(String text) {
        // Cancelling first means only the newest message stays on screen.
        if (infoToast != null) {
            infoToast.cancel();
        }
        infoToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        infoToast.show();
    }
}
