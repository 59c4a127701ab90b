/*
 * Form view that collects the old, new and confirmation passwords and submits them through
 * RestService. A click disables the submit button and runs changePassword off the UI thread.
 * Validation or server failures are reported through showToast, and the button comes back through
 * enableChangePasswordButton; both of these are meant to run on the UI thread. Success and cancel
 * both post ChangePasswordFinishedEvent on the default EventBus, leaving the closing of the dialog
 * to whoever subscribes.
 */
package com.pelnonix.schoolinfocore.view;

import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.event.ChangePasswordFinishedEvent;
import com.pelnonix.schoolinfocore.model.dto.ApiOperationResult;
import com.pelnonix.schoolinfocore.model.dto.v2.ChangePassword;
import com.pelnonix.schoolinfocore.service.AppThemeService;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;

/**
 * Change password dialog
 *
 */
@EViewGroup(R.layout.dialog_change_password)
public class ChangePasswordDialog extends LinearLayout {

  private Context context;
  /**
   * Keeps the last toast so showToast can cancel it before showing the next, which leaves only one
   * message on screen at a time.
   */
  private Toast toast;

  @Bean
  protected RestService restService;

  @Bean
  protected AppThemeService appThemeService;

  @ViewById(R.id.changePasswordContainer)
  protected SiaShadowLayout container;

  @ViewById(R.id.changePasswordOldPassword)
  protected EditText oldPassword;

  @ViewById(R.id.changePasswordNewPassword)
  protected EditText newPassword;

  @ViewById(R.id.changePasswordConfirmPassword)
  protected EditText confirmPassword;

  @ViewById(R.id.changePasswordCancelButton)
  protected Button cancelButton;

  @ViewById(R.id.changePasswordChangePasswordButton)
  protected Button changePasswordButton;

  public ChangePasswordDialog(Context context) {
    super(context);
    this.context = context;
  }

  @AfterViews
  protected void afterViewsChangePasswordDialog() {
    appThemeService.setTheme(container);
  }

  @Click(R.id.changePasswordChangePasswordButton)
  protected void onChangePasswordClick() {
    // Disabled before the background work starts so repeated taps cannot submit twice; every
    // failure path re-enables it, while success leaves it disabled.
    changePasswordButton.setEnabled(false);
    changePassword();
  }

  @Click(R.id.changePasswordCancelButton)
  protected void onCancelButtonClick() {
    // Nothing in this view re-enables the cancel button, so a second cancel tap posts no further
    // event.
    cancelButton.setEnabled(false);
    EventBus.getDefault().post(new ChangePasswordFinishedEvent());
  }

  @Background
  protected void changePassword() {

    String oldPasswordText = oldPassword.getText().toString();
    String newPasswordText = newPassword.getText().toString();
    String confirmPasswordText = confirmPassword.getText().toString();
    String errorMessage = null;

    // Checks run in order and only the first failure is reported; with an empty old password and
    // mismatched new ones, the toast says to enter the old password.
    if (StringUtils.isNullOrEmpty(oldPasswordText)) {
      errorMessage = "Please enter your old password";
    } else if (StringUtils.isNullOrEmpty(newPasswordText)) {
      errorMessage = "Please enter your new password";
    } else if (StringUtils.isNullOrEmpty(confirmPasswordText)) {
      errorMessage = "Please enter your confirm password";
    } else if (!newPasswordText.equals(confirmPasswordText)) {
      errorMessage = "Password does not match the confirm password";
    }

    if (errorMessage != null) {
      showToast(errorMessage);
      enableChangePasswordButton();
    } else {
      ApiOperationResult result = null;
      // Any exception while building or sending the request is printed and leaves result null,
      // which falls through to the generic error toast.
      try {
        ChangePassword changePasswordModel = new ChangePassword();
        changePasswordModel.setPassword(newPasswordText);
        changePasswordModel.setOldPassword(oldPasswordText);
        result = restService.instance().changePassword(changePasswordModel);
      } catch (Exception e) {
        e.printStackTrace();
      }

      if (result != null) {
        if (result.isSuccess()) {
          showToast("Password changed");
          EventBus.getDefault().post(new ChangePasswordFinishedEvent());
          // Returning here skips the re-enable below, so the button stays disabled after a
          // successful change.
          return;
        } else {
          showToast(result.getMessage());
        }
      } else {
        showToast("Unknown error, please try again later");
      }

      enableChangePasswordButton();
    }
  }

  @UiThread
  protected void enableChangePasswordButton() {
    changePasswordButton.setEnabled(true);
  }

  @UiThread
  protected void showToast(String message) {
    // Cancelling the previous toast stops messages from queueing when several errors arrive
    // quickly.
    if (toast != null) {
      toast.cancel();
    }
    toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
    toast.show();
  }
}
