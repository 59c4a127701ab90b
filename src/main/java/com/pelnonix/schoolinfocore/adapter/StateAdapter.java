/*
 * Loads the states of one country for a GenericAsyncAdapter: beginLoadInternal asks the REST
 * client for the states of countryId. setCountryId must set that id before a load, or 0 is sent.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.State;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class StateAdapter extends GenericAsyncAdapter<State>
{
    int countryId;

    public void setCountryId(int countryId)
    {
        this.countryId = countryId;
    }

    @Override
    protected List<State> beginLoadInternal()
    {
        try
        {
            return restClient.instance().getStates(countryId);
        }
        catch(RestException e)
        {
            // A RestException shows its message to the user; this and any other exception make the
            // load return null.
            Utils.showMessage(context, e.getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
