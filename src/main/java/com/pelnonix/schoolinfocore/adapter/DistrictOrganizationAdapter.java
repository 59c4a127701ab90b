/*
 * Loads district organizations for the configured site for the base async adapter, either all of
 * them or only those of one organization class. Every failure is printed and ends in a null
 * result.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.DistrictOrganizationListItem;
import com.pelnonix.schoolinfocore.service.DeploymentConfiguration;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.service.RestInterface;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class DistrictOrganizationAdapter extends GenericAsyncAdapter<DistrictOrganizationListItem> {

    @Bean
    protected DeploymentConfiguration deploymentConfiguration;

    /**
     * The default 0 means no class filter; any other value selects the class-specific request.
     */
    private int organizationClassId;

    public void setOrganizationClassId(int organizationClassId) {
        this.organizationClassId = organizationClassId;
    }

    @Override
    protected List<DistrictOrganizationListItem> beginLoadInternal() {
        if (organizationClassId == 0) {
            try {
                return restClient.instance().getDistrictOrganizations(deploymentConfiguration.getSiteId());
            } catch (RestException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            try {
                RestInterface restInterface = restClient.instance();
                // If the REST interface is null, the method falls through to the null result.
                if (restInterface != null) {
                    return restInterface.getDistrictClassOrganizations(deploymentConfiguration.getSiteId(), organizationClassId);
                }

            } catch (RestException e) {
                e.printStackTrace();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }

        return null;
    }
}
