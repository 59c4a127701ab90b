/*
 * Fetches roles from the server and, when the answer is not null, stores them so that later calls
 * can fall back on them.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.v2.AppRoles;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

/**
 * Roles a user can pick for an organization: from the server when it answers, else the ones stored
 * from the last answer.
 */
@EBean
public class AppRoleService {

    @Bean
    protected RestService restService;
    @Bean
    protected PreferencesManager preferencesManager;

    /**
     * Null when the server cannot be reached and nothing is stored.
     */
    public AppRoles getAppRoles() {
        try {
            AppRoles appRoles = restService.instance().getAppRoles();
            if (appRoles != null) {
                preferencesManager.setRoles(appRoles);
                return appRoles;
            }
        } catch (Exception e) {
            // Catching Exception covers network and parse errors alike, and the stack trace is
            // only printed. A failure therefore reaches callers only as the stored roles or null.
            e.printStackTrace();
        }
        return preferencesManager.getRoles();
    }
}
