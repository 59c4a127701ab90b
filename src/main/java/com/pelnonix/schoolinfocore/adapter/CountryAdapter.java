/*
 * Loads the country list for the base async adapter with one REST call. A RestException shows its
 * message to the user and any other exception is printed; both cases return null to the base
 * class.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.model.dto.Country;
import com.pelnonix.schoolinfocore.service.RestException;
import com.pelnonix.schoolinfocore.util.Utils;

import java.util.List;

import org.androidannotations.annotations.EBean;

@EBean
public class CountryAdapter extends GenericAsyncAdapter<Country> {

    @Override
    protected List<Country> beginLoadInternal() {
        try {
            return restClient.instance().getCountries();
        } catch (RestException e) {
            Utils.showMessage(context, e.getMessage());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
