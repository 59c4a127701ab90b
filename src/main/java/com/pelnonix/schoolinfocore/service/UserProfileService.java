/*
 * Returns the signed-in user's profile: with no stored auth data the result is null. A cached
 * profile is returned at once while a background refresh updates the store, otherwise the profile
 * is fetched right away and saved.
 */
package com.pelnonix.schoolinfocore.service;

import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EBean;

@EBean
public class UserProfileService {

    @Bean
    protected RestService restService;

    @Bean
    protected PreferencesManager preferencesManager;


    /**
     * The result is null when no one is signed in or when the first fetch throws, since the
     * exception is only printed.
     */
    public synchronized UserProfileModel getUserProfile(){

        UserProfileModel returnValue = null;

        if(preferencesManager.getAuthData() == null){
            return null;
        }

        returnValue = preferencesManager.getProfileData();

        if(returnValue != null)
        {
            // The caller still gets the cached value; the refreshed profile only reaches later
            // calls.
            refreshProfileData();
        }
        else
        {
            try {
                returnValue = restService.instance().getProfileData();
                preferencesManager.setProfileData(returnValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return returnValue;
    }

    @Background
    protected void refreshProfileData()
    {
        UserProfileModel userProfileModel = null;

        try {
            userProfileModel = restService.instance().getProfileData();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A failed refresh leaves the previously stored profile in place.
        if(userProfileModel != null)
        {
            preferencesManager.setProfileData(userProfileModel);
        }
    }

}
