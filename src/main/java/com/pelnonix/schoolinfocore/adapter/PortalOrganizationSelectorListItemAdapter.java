/*
 * Loads selector items for a portal drill-down, choosing one of six REST calls from the text
 * filter and from which of the country and state ids are set. With no filter the hierarchy is
 * browsed: countries when no country is chosen, that country's states when only the country is
 * set, and organizations when both are set. With a filter the search is narrowed by whichever ids
 * are present.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.PortalOrganizationSelectorListItem;
import com.pelnonix.schoolinfocore.service.RestService;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.List;

import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class PortalOrganizationSelectorListItemAdapter extends GenericAsyncAdapter<PortalOrganizationSelectorListItem>
{
    @Bean
    RestService restService;

    private Integer countryId;
    public Integer getCountryId()
    {
        return countryId;
    }
    public void setCountryId(Integer value)
    {
        countryId = value;
    }

    private Integer stateId;
    public Integer getStateId()
    {
        return stateId;
    }
    public void setStateId(Integer value)
    {
        stateId = value;
    }

    @Override
    protected List<PortalOrganizationSelectorListItem> beginLoadInternal()
    {
        List<PortalOrganizationSelectorListItem> results;

        try {
            if (!StringUtils.isNullOrEmpty(filter))
            {
                // In both branches a state id without a country id is ignored; for example
                // countryId null and stateId 5 with a filter searches by the filter alone.
                if (stateId != null && countryId != null)
                {
                    results = restService.instance().searchPortalOrganizations(countryId, stateId, filter);
                }
                else if (countryId != null)
                {
                    results = restService.instance().searchPortalOrganizations(countryId, filter);
                }
                else
                {
                    results = restService.instance().searchPortalOrganizations(filter);
                }
            }
            else
            {
                if (stateId != null && countryId != null)
                {
                    results = restService.instance().getPortalOrganizations(countryId, stateId);
                }
                else if (countryId != null)
                {
                    results = restService.instance().getPortalStates(countryId);
                }
                else
                {
                    results = restService.instance().getPortalCountries();
                }
            }
        } catch (Exception e) {
            // Any failure of the REST call is swallowed and reported as a null result.
            results = null;
        }
        return results;
    }
}
