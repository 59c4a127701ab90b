/*
 * Reads the app's deployment settings from the manifest meta-data of its own package, fills in
 * defaults, and keeps them in a singleton that other beans query through getters.
 * setupDeploymentConfiguration gathers the raw strings and numbers. The private setup then turns
 * the type strings into enums, copies the rest into fields and, when asked, points RestService at
 * the chosen base URL. setupDeploymentConfiguration must run before the getters are used; until
 * then they return null or 0.
 */
package com.pelnonix.schoolinfocore.service;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.pelnonix.schoolinfocore.util.StringUtils;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean(scope = EBean.Scope.Singleton)
public class DeploymentConfiguration {

    /**
     * Parsed from manifest strings ignoring case; any unrecognized value becomes PORTAL.
     */
    public enum AppType { PORTAL, STANDALONE, MULTI_SITE }
    /**
     * Any unrecognized value becomes NONE.
     */
    public enum LoginType { REQUIRED, OPTIONAL, NONE }

    private int siteId;
    private AppType appType;
    private LoginType loginType;
    private String baseUrl;
    private String appName;
    private String mySitesTextResourceName;
    private String mySitesTitleTextResourceName;
    private String selectYourSiteTextResourceName;
    private String mySitesIcon;
    private String myAlertsSitesIcon;
    private int orgId;

    @Bean protected RestService restService;

    /**
     * Overwrites the org id read from the manifest; a later setupDeploymentConfiguration replaces
     * it again.
     */
    public void setOrgId(int orgId) {
        this.orgId = orgId;
    }

    public int getOrgId() {
        return orgId;
    }

    public int getSiteId() {
        return siteId;
    }

    public AppType getAppType() {
        return appType;
    }

    public LoginType getLoginType() {
        return loginType;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public String getAppName() {
        return appName;
    }

    public String getMySitesTextResourceName() {
        return mySitesTextResourceName;
    }

    public String getMySitesTitleTextResourceName() {
        return mySitesTitleTextResourceName;
    }

    public String getSelectYourSiteTextResourceName() {
        return selectYourSiteTextResourceName;
    }

    public String getMySitesIcon() {
        return mySitesIcon;
    }

    public String getMyAlertsSitesIcon() {
        return myAlertsSitesIcon;
    }

    public RestService getRestService() {
        return restService;
    }

    public void setupDeploymentConfiguration(Context context, boolean setupRest) {

        String appType, baseUrl, appName, mySitesText, mySitesTitleText, selectYourSiteText, mySitesIcon, myAlertsSitesIcon, loginType;
        // These defaults apply when a key is missing or cannot be read: portal type, no login, org
        // and site 0, and null for the other strings.
        appType = "portal";
        appName = "SchoolInfoApp";
        loginType = "none";
        baseUrl = mySitesText = mySitesTitleText = selectYourSiteText = mySitesIcon = myAlertsSitesIcon = null;
        int orgId = 0, siteId = 0;

        final PackageManager pm = context.getPackageManager();
        ApplicationInfo ai = null;
        try {
            // If this lookup fails, ai stays null. Every following metaData read then throws
            // inside its own try, so all defaults are kept.
            ai = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // A missing key gives String.valueOf(null), which is "null"; parsing that fails and keeps
        // 0. An entry stored as the integer 42 becomes "42" and then 42.
        try { orgId = Integer.valueOf(String.valueOf(ai.metaData.get("OrgId"))); } catch (Exception ignored) {}
        try { siteId = Integer.valueOf(String.valueOf(ai.metaData.get("SiteId"))); } catch (Exception ignored) {}
        // Each key is read in its own try, so one bad or missing entry leaves the others intact. A
        // null entry keeps the default.
        try { if (ai.metaData.get("AppType") != null) appType = String.valueOf(ai.metaData.get("AppType")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("BaseUrl") != null) baseUrl = String.valueOf(ai.metaData.get("BaseUrl")); } catch (Exception ignored) {}
        // The label is cast to String; a label of another CharSequence type throws and leaves the
        // default name.
        try { appName = (String) pm.getApplicationLabel(ai); } catch (Exception ignored) {}
        try { if (ai.metaData.get("MySitesText") != null) mySitesText = String.valueOf(ai.metaData.get("MySitesText")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("MySitesTitleText") != null) mySitesTitleText = String.valueOf(ai.metaData.get("MySitesTitleText")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("SelectYourSiteText") != null) selectYourSiteText = String.valueOf(ai.metaData.get("SelectYourSiteText")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("MySitesIcon") != null) mySitesIcon = String.valueOf(ai.metaData.get("MySitesIcon")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("MyAlertsSitesIcon") != null) myAlertsSitesIcon = String.valueOf(ai.metaData.get("MyAlertsSitesIcon")); } catch (Exception ignored) {}
        try { if (ai.metaData.get("LoginType") != null) loginType = String.valueOf(ai.metaData.get("LoginType")); } catch (Exception ignored) {}

        if (StringUtils.isNullOrEmpty(baseUrl) || !baseUrl.startsWith("http")) {
            baseUrl = "https://admin.portal.example";
        }

        setup(appType, orgId, siteId, baseUrl, appName, mySitesText, mySitesTitleText, selectYourSiteText, mySitesIcon, myAlertsSitesIcon, loginType, setupRest);
    }

    /**
     * appType and loginType must be non-null. setupDeploymentConfiguration guarantees this because
     * their defaults are replaced only by non-null values.
     */
    private void setup(String appType, int orgId, int siteId, String baseUrl, String appName, String mySitesTextResourceName, String mySitesTitleTextResourceName, String selectYourSiteTextResourceName, String mySitesIcon, String myAlertsSitesIcon, String loginType, boolean setupRestServiceInstance) {

        // determine the app type
        this.appType = AppType.PORTAL;
        // Matching ignores case, so "Multi-Site" selects MULTI_SITE, while "multisite" falls back
        // to PORTAL.
        if ("standalone".equals(appType.toLowerCase())) {
            this.appType = AppType.STANDALONE;
        } else if ("multi-site".equals(appType.toLowerCase())) {
            this.appType = AppType.MULTI_SITE;
        }

        this.loginType = LoginType.NONE;
        if ("required".equals(loginType.toLowerCase())) {
            this.loginType = LoginType.REQUIRED;
        } else if ("optional".equals(loginType.toLowerCase())) {
            this.loginType = LoginType.OPTIONAL;
        }

        // The remaining values are stored as given, including nulls for absent resource names and
        // icons.
        this.orgId = orgId;
        this.siteId = siteId;
        this.baseUrl = baseUrl;
        this.appName = appName;
        this.mySitesTextResourceName = mySitesTextResourceName;
        this.mySitesTitleTextResourceName = mySitesTitleTextResourceName;
        this.selectYourSiteTextResourceName = selectYourSiteTextResourceName;
        this.mySitesIcon = mySitesIcon;
        this.myAlertsSitesIcon = myAlertsSitesIcon;

        // This is the only place the REST client receives the base URL, so passing false leaves
        // RestService unchanged.
        if (setupRestServiceInstance) {
            this.restService.setupInstance(baseUrl);
        }
    }

}
