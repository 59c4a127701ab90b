/*
 * Async adapter that loads the organizations for a chosen country and state through the inherited
 * REST client.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.Organization;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class OrganizationAdapter extends GenericAsyncAdapter<Organization> {

    /**
     * Both ids stay 0 unless they are set, and they are read only when loading runs.
     */
    private int countryId;
    private int stateId;

    public void setCountryId(int countryId) {
        this.countryId = countryId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    @Override
    protected List<Organization> beginLoadInternal() {
        // REST errors are shown to the user as a message and other errors are printed; both paths
        // return null.
        try {
            return restClient.instance().getOrganizations(countryId, stateId);
        } catch (RestException e) {
            Utils.showMessage(context, e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

}
