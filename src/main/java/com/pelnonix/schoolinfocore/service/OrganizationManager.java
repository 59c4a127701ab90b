/*
 * Keeps the selected organization id and its app settings in memory, and derives from them the
 * theme, colours and screen titles that the UI shows. Selecting an organization through
 * setCurrentOrgId also rebuilds the REST client for that organization's host, so it has to run
 * before requests for that organization go out. Settings are read lazily from the content cache of
 * the current organization and kept until setAppSettings or clearAppSettings replaces them. The
 * theme, colour and title lookups all go through getAppSettings. The device push id is kept in
 * shared preferences, not in memory.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.graphics.Color;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.db.ContentRepository;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.dto.v2.AppTheme;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuItem;
import com.pelnonix.schoolinfocore.model.dto.v2.MenuSection;
import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;
import com.pelnonix.schoolinfocore.model.local.ContentCache;
import com.pelnonix.schoolinfocore.model.local.ContentCacheType;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;
import com.pelnonix.schoolinfocore.serialization.GsonProvider;
import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * Singleton holding the organization the app shows, its app settings and theme, and this device's
 * push id.
 */
@EBean(scope = EBean.Scope.Singleton)
public class OrganizationManager {

    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected ContentRepository contentRepository;
    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected RestService restService;
    @Pref
    protected SiaPreferences_ preferences;

    /**
     * Null until setCurrentOrgId is called, or after it is called with null; getCurrentOrgId then
     * falls back to the preferences.
     */
    private Integer currentOrgId;
    /**
     * Kept regardless of currentOrgId, so after switching organization the settings of the
     * previous one stay in use until clearAppSettings or setAppSettings runs.
     */
    private AppSettings appSettings;

    /**
     * Falls back to the last organization used, or 0 when there is none.
     */
    public int getCurrentOrgId() {
        if (currentOrgId != null) {
            return currentOrgId;
        }
        Integer lastOrganization = preferencesManager.getLastOrganization();
        return lastOrganization != null ? lastOrganization : 0;
    }

    /**
     * Also points the REST client at the organization's backend: the alternate host it was saved
     * with, else the deployment's.
     */
    public void setCurrentOrgId(Integer orgId) {
        currentOrgId = orgId;
        // A null orgId skips the saved-organization lookup and goes straight to the deployment's
        // base URL.
        SavedOrganization savedOrganization = orgId == null ? null : preferencesManager.getSavedOrganization(orgId);
        String baseUrl = savedOrganization != null && !StringUtils.isNullOrEmpty(savedOrganization.getAlternateBaseUrl())
                ? savedOrganization.getAlternateBaseUrl() : deploymentConfiguration.getBaseUrl();
        // With no alternate host and no deployment URL, the existing REST client and UrlUtils base
        // are left as they were.
        if (baseUrl != null) {
            restService.setupInstance(baseUrl);
        }
    }

    /**
     * When none are set, the cached settings of the current organization are read; null if there
     * are none either.
     */
    public AppSettings getAppSettings() {
        if (appSettings == null) {
            // Keyed by getCurrentOrgId, so with no organization selected this looks up
            // organization 0.
            ContentCache cache = contentRepository.getContentCache(ContentCacheType.APP_SETTINGS, getCurrentOrgId());
            if (cache != null) {
                // If the cached JSON decodes to null, appSettings stays null and the next call
                // reads the cache again.
                appSettings = GsonProvider.getGson().fromJson(cache.getJson(), AppSettings.class);
            }
        }
        return appSettings;
    }

    public void setAppSettings(AppSettings appSettings) {
        // Bypasses the cache; the value is returned by getAppSettings until cleared or replaced.
        this.appSettings = appSettings;
    }

    public void clearAppSettings() {
        appSettings = null;
    }

    /**
     * The default theme stands in while no settings are loaded.
     */
    public AppTheme getAppTheme() {
        AppSettings settings = getAppSettings();
        return settings != null ? settings.getAppTheme() : AppTheme.getDefaultTheme(null);
    }

    /**
     * The organization colour, normalized the way the default theme reads it.
     */
    public int getCurrentColor() {
        AppSettings settings = getAppSettings();
        // Color.parseColor throws IllegalArgumentException when the theme's navbar colour string
        // is not a valid colour.
        return Color.parseColor(AppTheme.getDefaultTheme(settings != null ? settings.getOrgColor() : null).getNavbarColor());
    }

    /**
     * Null when no push id has been stored.
     */
    public String getDeviceId() {
        return preferences.deviceId().getOr(null);
    }

    public void setDeviceId(String deviceId) {
        // Written straight to shared preferences, so the id survives restarts and every
        // getDeviceId call reads it back.
        preferences.deviceId().put(deviceId);
    }

    /**
     * The grid home is titled like its drawer entry; the news home takes the name of the
     * organization's Newsfeed menu item.
     */
    public String getHomeTitle(Context context) {
        if (getAppTheme().isUseGridMenu()) {
            return StringUtils.capitalizeFirstLetter(context.getString(R.string.Home));
        }
        // A missing or empty Newsfeed item name falls back to the localized News string.
        String title = getTitleForAppFunction(AppSystemFunction.Newsfeed);
        return StringUtils.isNullOrEmpty(title) ? context.getString(R.string.News) : title;
    }

    /**
     * Name of the first menu item opening the function, as the menu shows it; null when no item
     * does.
     */
    public String getTitleForAppFunction(AppSystemFunction function) {
        AppSettings settings = getAppSettings();
        // Sections are scanned in order and items within each, so with two Newsfeed items the one
        // in the earlier section names the screen.
        if (settings != null && settings.getMenuSections() != null) {
            for (MenuSection section : settings.getMenuSections()) {
                // Only the section list is null-checked; each section's item list has to be
                // non-null here.
                for (MenuItem item : section.getMenuItems()) {
                    if (item.getSystemFunction() == function) {
                        return StringUtils.capitalizeFirstLetter(item.getName());
                    }
                }
            }
        }
        return null;
    }
}
