/*
 * Tests My Profile with a real sign-in at the test server. openProfile sends a password grant to
 * the server's token call and stores the returned auth data and login flags in the preferences. It
 * then opens the school and My Profile, and returns once the user name is on screen. The
 * preferences and accessToken fields are filled by that call and read later, so every test must
 * call openProfile first. The tests check what the server holds after a name update, a log out and
 * a password change, and that one account's profile is read-only.
 */
package com.pelnonix.schoolinfocore.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.activity.StarterActivity_;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MyProfileFragmentTest extends AppRun {

    /**
     * Set by openProfile; logsOut reads it after the app has cleared its stored login.
     */
    private PreferencesManager_ preferences;
    /**
     * The token from the latest sign-in, kept so logsOut can ask the server whether it is still
     * valid.
     */
    private String accessToken;

    private MainActivity openProfile() throws Exception {
        return openProfile("parent@example.org", "Garden-42");
    }

    /** Signs the user in at the server and stores the tokens as the login screen does, then opens My Profile. */
    private MainActivity openProfile(String userName, String password) throws Exception {
        // The form fields of an OAuth password grant; the server's answer is JSON parsed into
        // AuthData.
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", userName);
        form.put("password", password);
        AuthData auth = new Gson().fromJson(server.token(form), AuthData.class);
        accessToken = auth.getAccess_token();
        preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        preferences.setAuthData(auth);
        preferences.setLoginInfo(true, false);
        // The existing comment notes role 1 causes no reload, so the profile opens straight away.
        preferences.setCurrentRoleId(1); // the role the parent holds at the school: no reload
        final MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        // The user name appearing anywhere in the container is the sign that the profile has
        // loaded from the server.
        waitFor(() -> texts(main.findViewById(R.id.container)).contains(userName));
        return main;
    }

    // the profile shows the server's user and role; an edited name is stored at the server.
    @Test
    public void showsAndUpdatesProfile() throws Exception {
        MainActivity main = openProfile();
        String shown = texts(main.findViewById(R.id.container));
        assertEquals("Pat", ((EditText) main.findViewById(R.id.myProfileFirstName)).getText().toString());
        assertEquals(true, shown.contains("Parent"));
        ((EditText) main.findViewById(R.id.myProfileFirstName)).setText("Patricia");
        main.findViewById(R.id.myProfileUpdateButton).performClick();
        // The success toast marks the end of the update; the name is then checked in the server's
        // account record, not in the field.
        waitFor(() -> main.getString(R.string.profile_update_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("Patricia", server.account("parent@example.org").get("firstName").getAsString());
        // opened again, the profile shows the new name
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        waitFor(() -> "Patricia".equals(((EditText) main.findViewById(R.id.myProfileFirstName)).getText().toString()));
    }

    // A profile the server forbids to change is shown read-only, without password change.
    @Test
    public void forbiddenChangesAreReadOnly() throws Exception {
        MainActivity main = openProfile("staff@example.org", "Harbor-17");
        assertFalse(main.findViewById(R.id.myProfileFirstName).isEnabled());
        // isShown is false when the view or any ancestor is not visible, so hiding either button
        // through a parent also passes.
        assertFalse(main.findViewById(R.id.myProfileUpdateButton).isShown());
        assertFalse(main.findViewById(R.id.myProfileChangePasswordButton).isShown());
    }

    // a confirmed log out drops the token at the server and locally, and restarts the app.
    @Test
    public void logsOut() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.myProfileLogOutButton).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        String next = nextStarted(main).getComponent().getClassName();
        assertEquals(StarterActivity_.class.getName(), next);
        // The token is checked at the server, and the local auth data and login flag are checked
        // in the preferences.
        assertFalse(server.tokenValid(accessToken));
        assertNull(preferences.getAuthData());
        assertFalse(preferences.isLoginCompleted());
    }

    // a wrong old password is refused with the server's message; the right one changes it.
    @Test
    public void changesPassword() throws Exception {
        MainActivity main = openProfile();
        main.findViewById(R.id.myProfileChangePasswordButton).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        // This old password is one character off from the sign-in password, so the server refuses
        // it and its message appears as a toast.
        changePassword(dialog, "Garden-41");
        waitFor(() -> "The current password is incorrect".equals(ShadowToast.getTextOfLatestToast()));
        // The same dialog is used again: it stays open after a refusal and closes only once the
        // change succeeds.
        changePassword(dialog, "Garden-42");
        waitFor(() -> !dialog.isShowing());
        assertEquals("Meadow-7", server.account("parent@example.org").get("password").getAsString());
    }

    /**
     * Always enters the same new password and confirmation, so only the old password decides the
     * outcome, then presses the dialog's button.
     */
    private static void changePassword(Dialog dialog, String oldPassword) {
        ((EditText) dialog.findViewById(R.id.changePasswordOldPassword)).setText(oldPassword);
        ((EditText) dialog.findViewById(R.id.changePasswordNewPassword)).setText("Meadow-7");
        ((EditText) dialog.findViewById(R.id.changePasswordConfirmPassword)).setText("Meadow-7");
        dialog.findViewById(R.id.changePasswordChangePasswordButton).performClick();
    }
}
