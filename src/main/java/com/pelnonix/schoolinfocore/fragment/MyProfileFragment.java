/*
 * Shows the user's profile screen in one of two modes, chosen from the login-completed preference:
 * a login prompt, or an editable profile. The profile is fetched on a background thread and then
 * shown on the UI thread. Whether the fields can be edited depends on network access and on flags
 * in the profile data. From the profile the user can update their first and last name, change role
 * or password through full-screen dialogs, or log out after a confirmation. The dialogs report
 * back through EventBus events. The fragment is registered only between onResume and onPause, so
 * events posted while it is paused are not delivered to it.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.event.ChangePasswordFinishedEvent;
import com.pelnonix.schoolinfocore.event.FadeInMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.FadeOutMainBackgroundOpacityEvent;
import com.pelnonix.schoolinfocore.event.LogoutEvent;
import com.pelnonix.schoolinfocore.event.RoleSelectionFinishedEvent;
import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.AppLogout;
import com.pelnonix.schoolinfocore.model.dto.v2.AppUserProfileModel;
import com.pelnonix.schoolinfocore.model.dto.v2.ConnectedOrganizationModel;
import com.pelnonix.schoolinfocore.model.dto.v2.UpdateAppProfile;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.service.AppReloadService;
import com.pelnonix.schoolinfocore.service.AppRoleService;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.NetworkCheckerService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.service.UserProfileService;
import com.pelnonix.schoolinfocore.view.ChangePasswordDialog;
import com.pelnonix.schoolinfocore.view.ChangePasswordDialog_;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog;
import com.pelnonix.schoolinfocore.view.RoleSelectorDialog_;
import com.pelnonix.schoolinfocore.view.SiaShadowLayout;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@EFragment(R.layout.fragment_my_profile)
public class MyProfileFragment extends ContentFragmentBase {

    @Bean
    protected NetworkCheckerService networkCheckerService;

    @ViewById(R.id.myProfileContainer)
    protected SiaShadowLayout myProfileContainer;

    @ViewById(R.id.myProfileUserName)
    protected TextView userName;

    @ViewById(R.id.myProfileFirstName)
    protected EditText firstNameEditor;

    @ViewById(R.id.myProfileLastName)
    protected EditText lastNameEditor;

    @ViewById(R.id.myProfileRoleButton)
    protected Button roleButton;

    @ViewById(R.id.myProfileUpdateButton)
    protected Button updateButton;

    @ViewById(R.id.myProfileChangePasswordButton)
    protected Button changePassword;

    @ViewById(R.id.myProfileLogOutButton)
    protected Button logOutButton;

    @ViewById(R.id.loginButton)
    protected Button loginButton;

    @ViewById(R.id.needLoginView)
    protected RelativeLayout loginContainer;

    @Bean
    protected UserProfileService userProfileService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    @Bean
    protected AppThemeService appThemeService;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected ContentRepository contentRepository;

    /**
     * The last toast is kept so that showing a new one cancels it instead of queueing behind it.
     */
    private Toast infoToast = null;

    @Bean
    protected RestService restService;

    @Bean
    protected AppReloadService appReloadService;

    @Bean
    protected AppRoleService appRoleService;

    /**
     * Kept so the dialog can be dismissed when the role selection finishes, or before a new one
     * replaces it.
     */
    private Dialog roleSelectorDialog = null;

    /**
     * Filled by getProfileData and later read by logout for the user name.
     */
    private UserProfileModel userProfileModel;

    private Dialog changePasswordDialog;


    @Click(R.id.myProfileRoleButton)
    protected void onRoleButtonClick() {
        // Disabled until onRoleSelectionFinished re-enables it, so repeated taps cannot open
        // several selector dialogs.
        roleButton.setEnabled(false);
        showRoleSelectorDialog();
    }

    @AfterViews
    protected void myProfileAfterViews() {
        if (preferencesManager.isLoginCompleted()) {
            initForProfile();
        } else {
            initForLogin();
        }
    }

    @UiThread
    protected void initForLogin() {
        loginButton.setTextColor(Color.parseColor(organizationManager.getAppTheme().getButtonColor()));
        myProfileContainer.setVisibility(View.GONE);
        loginContainer.setVisibility(View.VISIBLE);
    }

    @UiThread
    protected void initForProfile() {
        loginContainer.setVisibility(View.GONE);
        myProfileContainer.setVisibility(View.VISIBLE);
        initProfileView();
    }

    private void initProfileView() {
        // The theme is applied before the asynchronous load starts, so the container is styled
        // while the profile data is still loading.
        appThemeService.setTheme(myProfileContainer);
        getProfileData();
    }

    /**
     * Linear search for the first connected organization whose id equals the current organization
     * id; for example, with ids 5 and 7 and current id 7, the second entry is returned. The result
     * is null when the list is null or nothing matches.
     */
    private ConnectedOrganizationModel getConnectedOrganization(UserProfileModel profileData) {
        ConnectedOrganizationModel connectedOrganization = null;

        if (profileData.getConnectedOrganizations() != null) {
            for (ConnectedOrganizationModel co : profileData.getConnectedOrganizations()) {
                if (co.getOrgId() == organizationManager.getCurrentOrgId()) {
                    connectedOrganization = co;
                    break;
                }
            }
        }
        return connectedOrganization;
    }

    @UiThread
    protected void showRoleSelectorDialog() {
        // Any earlier dialog is dismissed before the reference is replaced, so an older window is
        // not left on screen.
        if (roleSelectorDialog != null) {
            roleSelectorDialog.dismiss();
        }
        roleSelectorDialog = new Dialog(mainActivity, R.style.fullscreenDialog);
        RoleSelectorDialog roleSelectorDialogView = RoleSelectorDialog_.build(mainActivity);

        roleSelectorDialogView.setOrganizationName(organizationManager.getAppSettings().getOrganizationName());
        roleSelectorDialogView.setOrganizationId(organizationManager.getCurrentOrgId());
        roleSelectorDialog.setContentView(roleSelectorDialogView);
        // The dialog cannot be cancelled, so it only closes when a RoleSelectionFinishedEvent
        // arrives.
        roleSelectorDialog.setCancelable(false);
        roleSelectorDialog.show();
    }


    /**
     * Delivered on the main thread, so views can be touched directly. On failure only the button
     * is re-enabled and its text is kept. When the role actually changed, the controls and the
     * menu are disabled while the app reloads.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRoleSelectionFinished(RoleSelectionFinishedEvent event) {
        if (roleSelectorDialog != null) {
            roleSelectorDialog.dismiss();
        }
        roleButton.setEnabled(true);
        if (event.isSuccess()) {
            roleButton.setText(event.getRole().getName());
            if (event.isRoleChanged()) {
                loginButton.setEnabled(false);
                roleButton.setEnabled(false);
                changePassword.setEnabled(false);
                mainActivity.disableMenu();
                appReloadService.reloadApp(mainActivity);
            }
        }
    }

    @UiThread
    protected void showToast(String message) {
        if (infoToast != null) {
            infoToast.cancel();
        }
        infoToast = Toast.makeText(mainActivity, message, Toast.LENGTH_SHORT);
        infoToast.show();
    }

    @Background
    protected void getProfileData() {
        // Runs in the background. A null profile switches the screen to the login prompt instead
        // of showing an empty form.
        ProgressIntentReceiver.broadcastProgressShowIntent(mainActivity);
        userProfileModel = userProfileService.getUserProfile();
        if (userProfileModel != null) setupProfileView(userProfileModel);
        else initForLogin();
        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
    }

    @UiThread
    protected void setupProfileView(UserProfileModel userProfileModel) {
        boolean isEditable;
        AppUserProfileModel profileModel = userProfileModel.getAppProfile();
        if (profileModel == null) {
            initForLogin();
        } else {
            // For example, with network access and forbidChanges false, the name fields become
            // editable; the role button also needs the connected organization's forbidChangeRole
            // to be false.
            isEditable = networkCheckerService.hasNetwork() && !profileModel.isForbidChanges();
            userName.setText(userProfileModel.getUserName());
            firstNameEditor.setText(profileModel.getFirstName());
            firstNameEditor.setEnabled(isEditable);
            lastNameEditor.setText(profileModel.getLastName());
            lastNameEditor.setEnabled(isEditable);
            ConnectedOrganizationModel co = getConnectedOrganization(userProfileModel);
            if (co != null) {
                roleButton.setText(co.getRoleName());
                roleButton.setEnabled(isEditable && !co.isForbidChangeRole());
            } else {
                roleButton.setEnabled(isEditable);
            }
            // This only ever makes the button visible; when not editable it keeps the visibility
            // set in the layout.
            if (isEditable) updateButton.setVisibility(View.VISIBLE);
            if (userProfileModel.isDisablePasswordChange()) {
                changePassword.setVisibility(View.GONE);
            } else {
                changePassword.setVisibility(View.VISIBLE);
            }
            logOutButton.setVisibility(View.VISIBLE);
        }
    }

    @Background
    protected void updateProfile() {
        ApiOperationResult apiOperationResult = null;
        //get stored profile from prefs
        UserProfileModel userProfileModel = preferencesManager.getProfileData();
        if (userProfileModel != null) {
            //create update profile dto
            UpdateAppProfile updateAppProfile = new UpdateAppProfile();
            updateAppProfile.setFirstName(firstNameEditor.getText().toString());
            updateAppProfile.setLastName(lastNameEditor.getText().toString());
            updateAppProfile.setUserName(userProfileModel.getUserName());

            try {
                // Any exception leaves the result null, which onUpdateProfileFinished treats as
                // "show nothing".
                apiOperationResult = restService.instance().updateAppProfile(updateAppProfile);
                // The stored profile holds the old names: it is fetched anew.
                if (apiOperationResult != null && apiOperationResult.isSuccess()) {
                    preferencesManager.setProfileData(restService.instance().getProfileData());
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            onUpdateProfileFinished(apiOperationResult);
        }
    }

    @UiThread
    protected void onUpdateProfileFinished(ApiOperationResult apiOperationResult) {
        //always enable button on finished
        updateButton.setEnabled(true);
        //show toast using result
        if (apiOperationResult != null) {
            // An earlier toast is cancelled so the result of this update is shown without delay.
            if (infoToast != null) infoToast.cancel();
            if (apiOperationResult.isSuccess()) {
                infoToast = Toast.makeText(mainActivity, R.string.profile_update_success, Toast.LENGTH_SHORT);
            } else {
                infoToast = Toast.makeText(mainActivity, R.string.something_went_wrong_try_again, Toast.LENGTH_SHORT);
            }
            infoToast.show();
        }
    }


    @Click(R.id.myProfileUpdateButton)
    protected void onUpdateProfileClick(final View button) {
        // The update starts only when the check returns true. The button stays disabled until
        // onUpdateProfileFinished re-enables it.
        boolean hasNetwork = networkCheckerService.checkNetworkAndShowToast();

        if (hasNetwork) {
            button.setEnabled(false);
            updateProfile();
        }
    }

    @Click(R.id.myProfileLogOutButton)
    protected void onLogOutButtonClick(final View button) {
        // The button stays disabled while the dialog is open. "No" re-enables it; "yes" leaves it
        // disabled and goes on to logout.
        button.setEnabled(false);
        new AlertDialog.Builder(mainActivity)
                .setCancelable(false)
                .setTitle(getString(R.string.are_you_sure))
                .setMessage(getString(R.string.log_out_long))
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int whichButton) {
                        ProgressIntentReceiver.broadcastProgressHideIntent(mainActivity);
                        logout();
                    }
                })
                .setNegativeButton(android.R.string.no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        button.setEnabled(true);
                    }
                })
                .show();
    }


    @Background
    protected void logout() {
        // The request carries the device type, this device's id, the loaded user name, the current
        // organization and the deployment's site id.
        AppLogout appLogout = new AppLogout();
        appLogout.setDeviceType(2);
        appLogout.setDeviceId(organizationManager.getDeviceId());
        appLogout.setUserName(userProfileModel.getUserName());
        appLogout.setOrgId(organizationManager.getCurrentOrgId());
        appLogout.setSiteId(deploymentConfiguration.getSiteId());
        // A failed server logout is only printed, so LogoutEvent is still posted and the local
        // logout goes ahead either way.
        try {
            restService.instance().logout(appLogout);
        } catch (Exception e) {
            e.printStackTrace();
        }
        EventBus.getDefault().post(new LogoutEvent());
    }

    @Click(R.id.myProfileChangePasswordButton)
    protected void onChangePasswordButtonClick(final View button) {
        // Re-enabled in closeChangePasswordDialog once a ChangePasswordFinishedEvent arrives.
        button.setEnabled(false);
        showChangePasswordDialog();
    }

    @UiThread
    protected void showChangePasswordDialog() {
        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
        }
        changePasswordDialog = new Dialog(mainActivity, R.style.fullscreenDialog);
        ChangePasswordDialog contentView = ChangePasswordDialog_.build(mainActivity);
        changePasswordDialog.setContentView(contentView);
        changePasswordDialog.setCancelable(false);
        changePasswordDialog.show();
    }

    @Click(R.id.loginButton)
    protected void onLoginClick(final View button) {
        boolean hasNetwork = networkCheckerService.checkNetworkAndShowToast();

        if (hasNetwork) {
            button.setEnabled(false);
            Intent intent = LoginActivity_.intent(this).get();
            // These flags start the login activity as a new task and clear activities above it if
            // it is already running.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onChangePasswordFinished(ChangePasswordFinishedEvent event) {
        // The event uses the default thread mode and may arrive on any thread, so the work is
        // passed on to the @UiThread method.
        closeChangePasswordDialog();
    }

    @UiThread
    protected void closeChangePasswordDialog() {
        if (changePasswordDialog != null) {
            changePasswordDialog.dismiss();
        }
        changePassword.setEnabled(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration is limited to the resumed state, together with onPause. The fade-out event
        // is posted on every resume, and onDestroy posts the matching fade-in.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new FadeOutMainBackgroundOpacityEvent());
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().post(new FadeInMainBackgroundOpacityEvent());
    }


}
