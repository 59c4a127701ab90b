/*
 * Lists the organizations saved on the device, merged with the backend's subscriptions for this
 * device. After injection it shows progress and starts a background load with the saved list from
 * preferences. The load copies badge counts onto saved entries, adds and persists organizations
 * that have push enabled on the backend but are not saved, sorts by name, replaces the items and
 * then refreshes the list on the UI thread. refresh repeats the same load.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.infrastructure.ProgressIntentReceiver;
import com.pelnonix.schoolinfocore.model.dto.OrganizationSubscription;
import com.pelnonix.schoolinfocore.model.dto.v2.AppSettings;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.service.AppSettingsService;
import com.pelnonix.schoolinfocore.service.OrganizationManager;
import com.pelnonix.schoolinfocore.service.PreferencesManager;
import com.pelnonix.schoolinfocore.service.RestService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.UiThread;

@EBean
public class SavedOrganizationAdapter extends GenericAdapter<SavedOrganization> {

    @Bean
    protected RestService restService;

    @Bean
    protected AppSettingsService appSettingsService;

    @Bean
    protected PreferencesManager preferencesManager;

    @Bean
    protected OrganizationManager organizationManager;

    /**
     * Runs only after the beans are set, since it reads preferencesManager and the load uses the
     * other services.
     */
    @AfterInject
    protected void init() {
        ProgressIntentReceiver.broadcastProgressShowIntent(context);
        loadOrganizationSubscriptions(preferencesManager.getSavedOrganizations());
    }

    public void refresh() {
        loadOrganizationSubscriptions(preferencesManager.getSavedOrganizations());
    }

    @UiThread
    protected void notifyList() {
        notifyDataSetChanged();
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
    }

    @Background
    protected void loadOrganizationSubscriptions(List<SavedOrganization> savedOrganizations) {
        List<OrganizationSubscription> organizationSubscriptions = null;

        // A failed subscription fetch is only printed; the load then continues with the saved list
        // alone, so no badge counts are copied and nothing is added.
        try {
            organizationSubscriptions = restService.instance().getOrganizationSubscriptions(organizationManager.getDeviceId());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        List<OrganizationSubscription> missingOrganizations = new ArrayList<>();

        if (organizationSubscriptions != null) {
            for (OrganizationSubscription subscription : organizationSubscriptions) {
                SavedOrganization savedOrganization = getSavedOrganization(savedOrganizations, subscription.getOrganizationId());
                // Matching is by organization id; for example a subscription for id 12 with badge
                // 3 sets badge 3 on the saved entry whose id is 12.
                if (savedOrganization != null) {
                    // already saved
                    savedOrganization.setBadgeCount(subscription.getBadgeCount());
                } else if (subscription.isEnablePushNotifications()) {
                    // not saved but enabled on the backend
                    missingOrganizations.add(subscription);
                }
            }
        }

        // Each missing organization needs its app settings; one whose settings come back null is
        // skipped, neither persisted nor shown.
        for (OrganizationSubscription subscription : missingOrganizations) {
            AppSettings appSettings = appSettingsService.getAppSettings(subscription.getOrganizationId());

            if (appSettings != null) {
                SavedOrganization savedOrganization = new SavedOrganization();
                savedOrganization.setId(appSettings.getOrgId());
                savedOrganization.setName(appSettings.getOrganizationName());
                savedOrganization.setIconUrl(appSettings.getImages().getLogo());

                // The new entry is persisted and also appended to the passed-in list, which is the
                // same list that is sorted and set as the adapter's items.
                preferencesManager.addOrganization(savedOrganization);

                savedOrganization.setBadgeCount(subscription.getBadgeCount());
                savedOrganizations.add(savedOrganization);
            }
        }

        SortSavedOrganizations(savedOrganizations);
        setItems(savedOrganizations);
        notifyList();

        // Progress is hidden here on the background thread and again inside notifyList once it
        // runs on the UI thread.
        ProgressIntentReceiver.broadcastProgressHideIntent(context);
    }

    /**
     * Linear search that returns the first entry with the given id, or null when none has it.
     */
    private SavedOrganization getSavedOrganization(List<SavedOrganization> savedOrganizations, int orgId) {
        for (SavedOrganization savedOrganization : savedOrganizations) {
            if (savedOrganization.getId() == orgId) {
                return savedOrganization;
            }
        }

        return null;
    }

    /**
     * Orders by name with String.compareTo, which is case-sensitive, so for example "Zeta" sorts
     * before "alpha".
     */
    private void SortSavedOrganizations(List<SavedOrganization> savedOrganizations) {
        Collections.sort(savedOrganizations, new Comparator<SavedOrganization>() {
            public int compare(SavedOrganization a, SavedOrganization b) {
                return a.getName().compareTo(b.getName());
            }
        });
    }
}
