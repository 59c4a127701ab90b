/*
 * Supplies the announcement list for the organization's Reach settings and returns null whenever
 * those settings are disabled. getAnnouncements prefers the reply stored by preferencesManager.
 * When one exists, it hands that reply back at once while refreshAnnouncements fetches a newer
 * one; with nothing stored, it fetches synchronously through getAnnouncementsOnline. Both fetches
 * send the facility id, the screen id and the stored server time. A reply is stored only if it
 * holds at least one announcement, so an empty reply never replaces the stored list.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncement;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;
import com.pelnonix.schoolinfocore.model.dto.v2.ReachSettings;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class ReachService {

    @Bean
    protected PreferencesManager preferencesManager;
    @Bean
    protected OrganizationManager organizationManager;
    @Bean
    protected ReachMediaRestService reachMediaRestService;

    public List<RMAnnouncement> getAnnouncements() {
        ReachSettings reachSettings = organizationManager.getAppSettings().getReachSettings();

        if(!reachSettings.isEnabled()) {
            return null;
        }
        else {
            RMAnnouncementsResponse reachMediaResponse = preferencesManager.getReachMediaResponse();
            if(reachMediaResponse != null) {
                // This call reaches the override in ReachService_, which queues the fetch on a
                // background executor, so the stored list returns without waiting and a refreshed
                // list shows up on a later call.
                refreshAnnouncements();
                return reachMediaResponse.getAnnouncements();
            }
            else {
                return getAnnouncementsOnline();
            }
        }
    }

    @Background
    protected void refreshAnnouncements() {
        ReachSettings reachSettings = organizationManager.getAppSettings().getReachSettings();

        if(!reachSettings.isEnabled()) {
            return;
        }

        RMAnnouncementsResponse reachMediaResponse = preferencesManager.getReachMediaResponse();
        // The last stored reply's server time goes with the request; "0" is sent when nothing is
        // stored.
        String serverTime = reachMediaResponse != null ? reachMediaResponse.getServertime() : "0";

        try {
            RMAnnouncementsResponse announcementResponse = reachMediaRestService.instance().getAnnouncements(reachSettings.getFacilityId(), reachSettings.getScreenId(), serverTime);

            if(announcementResponse != null && announcementResponse.getAnnouncements() != null && announcementResponse.getAnnouncements().size() > 0) {
                preferencesManager.setReachMediaResponse(announcementResponse);
            }
        }
        catch(Exception e) {
            // Network or parse failures are only printed and leave the stored reply as it was.
            e.printStackTrace();
        }
    }

    private List<RMAnnouncement> getAnnouncementsOnline() {

        ReachSettings reachSettings = organizationManager.getAppSettings().getReachSettings();

        if(!reachSettings.isEnabled()) {
            return null;
        }
        else {
            // Stays null unless the reply holds announcements, so callers get null alike for a
            // disabled feature, a failed request and an empty reply.
            List<RMAnnouncement> announcements = null;

            RMAnnouncementsResponse reachMediaResponse = preferencesManager.getReachMediaResponse();
            String serverTime = reachMediaResponse != null ? reachMediaResponse.getServertime() : "0";

            try {
                RMAnnouncementsResponse announcementResponse = reachMediaRestService.instance().getAnnouncements(reachSettings.getFacilityId(), reachSettings.getScreenId(), serverTime);

                if(announcementResponse != null && announcementResponse.getAnnouncements() != null && announcementResponse.getAnnouncements().size() > 0) {
                    preferencesManager.setReachMediaResponse(announcementResponse);
                    announcements = announcementResponse.getAnnouncements();
                }
            }
            catch(Exception e) {
                e.printStackTrace();
            }

            return announcements;
        }
    }
}
