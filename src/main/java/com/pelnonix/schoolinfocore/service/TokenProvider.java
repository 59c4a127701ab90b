/*
 * Reads the access and refresh tokens from the AuthData that PreferencesManager stores, returning
 * null for either when no auth data is saved.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.local.AuthData;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class TokenProvider {

    @Bean
    protected PreferencesManager preferencesManager;

    public synchronized String getAccessToken() {

        final AuthData authData = preferencesManager.getAuthData();
        return authData == null ? null : authData.getAccess_token();
    }

    public synchronized String getRefreshToken() {
        final AuthData authData = preferencesManager.getAuthData();
        return authData == null ? null : authData.getRefresh_token();
    }
}
