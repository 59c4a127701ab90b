/*
 * Decides whether an AppSystemFunction belongs to a fixed set of fourteen constants, the set this
 * class treats as offline functions; the check is a single chain of identity comparisons and keeps
 * no state.
 */
package com.pelnonix.schoolinfocore.util;

import com.pelnonix.schoolinfocore.model.local.AppSystemFunction;

public class AppSystemFunctionUtils {

    /**
     * Identity comparison is exact for enum constants; null, and any constant not in the list such
     * as Web, OpenResource or MyProfile, gives false.
     */
    public static boolean isOfflineFunction(AppSystemFunction appFunction) {
        return (appFunction == AppSystemFunction.MySites
                || appFunction == AppSystemFunction.About
                || appFunction == AppSystemFunction.AppStoreLinks
                || appFunction == AppSystemFunction.Calendars
                || appFunction == AppSystemFunction.Contacts
                || appFunction == AppSystemFunction.Documents
                || appFunction == AppSystemFunction.Forms
                || appFunction == AppSystemFunction.StudentId
                || appFunction == AppSystemFunction.MyAssignments
                || appFunction == AppSystemFunction.Sponsors
                || appFunction == AppSystemFunction.Newsfeed
                || appFunction == AppSystemFunction.Pictures
                || appFunction == AppSystemFunction.QuickLinks
                || appFunction == AppSystemFunction.ShareApp);
    }
}
