/*
 * Adds an organization to the saved list in preferences when it is not already there. Its name and
 * icon are looked up in the district organization list for the configured site.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;

import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DistrictSavedOrganizationService {

    // Beans
    @Bean protected DeploymentConfiguration deploymentConfiguration;
    @Bean protected PreferencesManager preferencesManager;
    @Bean protected RestService restService;

    /**
     * Runs in the background; if the id is already saved, no request is made.
     */
    @Background
    public void setSavedOrganization(int id) {

        SavedOrganization org = preferencesManager.getSavedOrganization(id);

        if (org == null) {

            // Any failure while fetching or saving is printed and swallowed, and the organization
            // stays unsaved.
            try {

                RestInterface restInterface = restService.instance();

                // need to get district organizations from api
                List<DistrictOrganizationListItem> list = restInterface.getDistrictOrganizations(deploymentConfiguration.getSiteId());

                // A null or empty list leaves preferences unchanged, and so does an id that is not
                // in the list.
                if (list != null && list.size() != 0) {

                    // see if this one is on the list
                    for (DistrictOrganizationListItem item : list) {
                        if (item.getId() == id) {

                            // good, save this
                            SavedOrganization savedOrg = new SavedOrganization();
                            savedOrg.setId(id);
                            savedOrg.setIconUrl(item.getIconUrl());
                            savedOrg.setName(item.getName());
                            preferencesManager.addOrganization(savedOrg);

                            // Stops at the first match, so an id listed twice is saved only once.
                            break;

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            } catch (RestException e) {
                e.printStackTrace();
            }

        }

    }

}
