/*
 * Decides at launch where the user goes, in a fixed priority. First comes a required but
 * unfinished login, then a standalone build's single organization, then the notification's
 * organization or the last one used. Last comes the add-organization screen when no organization
 * is known. Only the login and picker branches finish this activity.
 */
package com.pelnonix.schoolinfocore.activity;

import android.support.v7.app.AppCompatActivity;

import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.DistrictSavedOrganizationService;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.StartupService;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

/**
 * Launcher: reads the deployment settings, then routes to the login, the organization picker or
 * the startup of an organization (a notification's organization first, else the last one used).
 */
@EActivity(R.layout.activity_starter)
public class StarterActivity extends AppCompatActivity {

    /**
     * Stays 0 when no notification supplied it, and route reads 0 as no organization.
     */
    @Extra
    protected int notificationOrgId;
    /**
     * Null when absent; passed on to the startup service unchanged.
     */
    @Extra
    protected Integer notificationNewsId;
    @Extra
    protected Integer notificationSpecialId;

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;
    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected StartupService startupService;
    @Bean
    protected DistrictSavedOrganizationService districtSavedOrganizationService;

    @AfterViews
    protected void route() {
        // Must run before the login type and app type are read below.
        deploymentConfiguration.setupDeploymentConfiguration(this, true);

        if (deploymentConfiguration.getLoginType() == DeploymentConfiguration.LoginType.REQUIRED
                && !preferencesManager.isLoginCompleted() && !preferencesManager.isLoginSkipped()) {
            LoginActivity_.intent(this).start();
            finish();
        } else if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.STANDALONE) {
            // A standalone build always opens its configured organization and ignores the
            // notification extras.
            startupService.start(deploymentConfiguration.getOrgId());
        } else {
            // Example: a notificationOrgId of 12 gives 12 even if the last organization is 5. A
            // notificationOrgId of 0 with last organization 5 gives 5. A notificationOrgId of 0
            // with no last organization gives null, which leads to the picker.
            Integer orgId = notificationOrgId != 0 ? Integer.valueOf(notificationOrgId) : preferencesManager.getLastOrganization();
            if (orgId != null) {
                if (deploymentConfiguration.getAppType() == DeploymentConfiguration.AppType.MULTI_SITE) {
                    // a notification may name a district school that was never picked on this device
                    districtSavedOrganizationService.setSavedOrganization(orgId);
                }
                startupService.start(orgId, notificationNewsId, notificationSpecialId);
            } else {
                AddOrganizationActivity_.intent(this).start();
                finish();
            }
        }
    }
}
