/*
 * Loads the supply lists of the current organization for a GenericAsyncAdapter, asking the REST
 * client with the id from OrganizationManager.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.SupplyList;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class SupplyListAdapter extends GenericAsyncAdapter<SupplyList>
{
    @Override
    protected List<SupplyList> beginLoadInternal()
    {
        try
        {
            return restClient.instance().getSupplyLists(organizationManager.getCurrentOrgId());
        }
        catch(RestException e)
        {
            // A RestException shows its message to the user; any failure makes the load return
            // null.
            Utils.showMessage(context, e.getMessage());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }

        return null;
    }
}
