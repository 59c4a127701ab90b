/*
 * Tests the token refresh path of signed-in calls, reached here by opening the profile screen.
 * openSchoolSignedIn gets a token pair from the test server with a password grant. It stores the
 * pair in preferences with the login marked done, and keeps the original tokens in auth so tests
 * can compare. The server is then made to reject the access token in one of two ways. As expired,
 * it must lead to a refresh and a repeated call. As logged out, it must end the session.
 */
package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.AuthData;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class RefreshTokenServiceTest extends AppRun {

    /**
     * These fields are shared between the helper and the tests, and openSchoolSignedIn sets them,
     * so every test calls it first.
     */
    private MainActivity main;
    private PreferencesManager_ preferences;
    private AuthData auth;

    /** Opens the school, then signs in with the password grant as the login screen stores it. */
    private void openSchoolSignedIn() throws Exception {
        main = openSchool(SCHOOL, true);
        Map<String, String> form = new HashMap<>();
        form.put("grant_type", "password");
        form.put("username", "parent@example.org");
        form.put("password", "Garden-42");
        // server.token answers with the JSON a token endpoint gives, and Gson maps it onto
        // AuthData.
        auth = new Gson().fromJson(server.token(form), AuthData.class);
        preferences = PreferencesManager_.getInstance_(main);
        preferences.setAuthData(auth);
        // Marking the login as done here lets the second test check that a refused refresh undoes
        // it.
        preferences.setLoginInfo(true, false);
    }

    private void openProfile() {
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
    }

    // an expired access token is refreshed once and the call repeated with the new one
    @Test
    public void expiredAccessTokenIsRefreshedAndCallRepeated() throws Exception {
        openSchoolSignedIn();
        // Only the access token is expired. The refresh token stays usable, so the refresh can
        // succeed.
        server.expire(auth.getAccess_token());
        openProfile();
        // The account address appearing on the profile shows that the repeated call went through.
        waitFor(() -> texts(shown(main).getView()).contains("parent@example.org"));
        String access = preferences.getAuthData().getAccess_token();
        assertTrue(server.tokenValid(access));
        // The stored token must now be a different one that the server accepts.
        assertFalse(access.equals(auth.getAccess_token()));
    }

    // a refused refresh posts RefreshTokenExpiredEvent, which signs out and opens the login
    @Test
    public void refusedRefreshSignsOutToLogin() throws Exception {
        openSchoolSignedIn();
        // A logout on the server makes the refresh attempt fail, so the app must sign out rather
        // than retry.
        server.logout(auth.getAccess_token());
        openProfile();
        assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(preferences.getAuthData());
        assertFalse(preferences.isLoginCompleted());
    }
}
