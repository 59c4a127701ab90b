/*
 * Read-only profile snapshot: a user name, an app profile, the connected organizations and a
 * password-change flag. No setters or constructor are declared, so its fields keep their Java
 * defaults unless they are set by reflection.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import java.util.List;

public class UserProfileModel {
    private String userName;
    private AppUserProfileModel appProfile;
    private List<ConnectedOrganizationModel> connectedOrganizations;
    private boolean disablePasswordChange;

    public String getUserName() {
        return userName;
    }

    public AppUserProfileModel getAppProfile() {
        return appProfile;
    }

    public List<ConnectedOrganizationModel> getConnectedOrganizations() {
        return connectedOrganizations;
    }

    public boolean isDisablePasswordChange() {
        return disablePasswordChange;
    }
}
