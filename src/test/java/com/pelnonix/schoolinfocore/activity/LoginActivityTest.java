/*
 * Drives sign-in end to end against the test server. It opens the school's main screen and reaches
 * the login activity through the profile screen's login button. It then tries a wrong password and
 * a right one, and checks the stored tokens and that the profile is fetched with them. The login
 * activity is built from the intent the main screen started, so both activities share one
 * preferences store. The signIn helper only fills the fields and clicks, so each outcome must be
 * awaited afterwards.
 */
package com.pelnonix.schoolinfocore.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.service.PreferencesManager_;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppRun {

    // from the profile screen's login button; a wrong password is refused with the server's
    // message, the right one stores tokens that the next call (the profile) sends.
    @Test
    public void signsInFromProfileScreen() throws Exception {
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        waitFor(() -> main.findViewById(R.id.loginButton).isShown());
        main.findViewById(R.id.loginButton).performClick();
        Intent intent = nextStarted(main);
        // setup() runs create, start and resume, so the form's views exist before signIn looks
        // them up.
        final LoginActivity login = Robolectric.buildActivity(LoginActivity_.class, intent).setup().get();

        signIn(login, "parent@example.org", "wrong");
        waitFor(() -> "The user name or password is incorrect.".equals(ShadowToast.getTextOfLatestToast()));
        final PreferencesManager_ preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        // A refused sign-in must leave no auth data behind.
        assertEquals(null, preferences.getAuthData());

        signIn(login, "parent@example.org", "Garden-42");
        Intent next = nextStarted(login);
        // The access token is checked by the server that issued it, not only for being present.
        assertTrue(server.tokenValid(preferences.getAuthData().getAccess_token()));
        assertEquals(StarterActivity_.class.getName(), next.getComponent().getClassName());
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        waitFor(() -> texts(main.findViewById(R.id.container)).contains("parent@example.org"));
    }

    /**
     * Sets both fields before clicking, and returns without waiting for the sign-in to finish.
     */
    private static void signIn(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.loginUserName)).setText(userName);
        ((EditText) login.findViewById(R.id.loginPassword)).setText(password);
        login.findViewById(R.id.loginSignInButton).performClick();
    }
}
