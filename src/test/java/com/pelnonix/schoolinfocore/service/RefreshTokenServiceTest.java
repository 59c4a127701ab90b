package com.pelnonix.schoolinfocore.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;
import com.pelnonix.schoolinfocore.AppRun;
import com.pelnonix.schoolinfocore.activity.LoginActivity_;
import com.pelnonix.schoolinfocore.activity.MainActivity;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.AuthData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RefreshTokenServiceTest extends AppRun {

    // J16's end: tokens the server no longer knows (401, then the refresh refused) lead back to log in.
    @Test
    public void expiredRefreshTokenLeadsToLogin() throws Exception {
        PreferencesManager_ preferences = PreferencesManager_.getInstance_(RuntimeEnvironment.getApplication());
        preferences.setAuthData(new Gson().fromJson("{access_token:'old',refresh_token:'expired'}", AuthData.class));
        preferences.setLoginInfo(true, false);
        MainActivity main = openSchool(SCHOOL, true);
        main.onNavigationDrawerItemSelected(AppSystemFunction.MyProfile, null, "My Profile", false, 0);
        assertEquals(LoginActivity_.class.getName(), nextStarted(main).getComponent().getClassName());
        assertNull(preferences.getAuthData());
        assertFalse(preferences.isLoginCompleted());
    }
}
