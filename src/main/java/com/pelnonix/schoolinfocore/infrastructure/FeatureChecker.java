/*
 * Feature switches based on a substring test of the app's package name. useCurrentLocation also
 * requires OrganizationManager_ to report a current organization id of 2.
 */
package com.pelnonix.schoolinfocore.infrastructure;

import android.content.Context;

import com.pelnonix.schoolinfocore.service.OrganizationManager_;

public class FeatureChecker {

    public static boolean showOver18Dialog(Context context) {
        return context.getPackageName().contains("fourtwentydevs");
    }

    public static boolean useCurrentLocation(Context context) {
        return context.getPackageName().contains("fourtwentydevs") && OrganizationManager_.getInstance_(context).getCurrentOrgId() == 2;
    }
}
