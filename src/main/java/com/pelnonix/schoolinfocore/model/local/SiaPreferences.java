/*
 * AndroidAnnotations generates SiaPreferences_ from this interface, with one typed accessor per
 * method and the method name as the key. Several entries hold whole JSON arrays that the model
 * classes' fromJson and toJson read and write.
 */
package com.pelnonix.schoolinfocore.model.local;

import org.androidannotations.annotations.sharedpreferences.SharedPref;

/**
 * The app's shared preferences, one file for the whole app; SiaPreferences_ gives access to them.
 * Unset values read as "", 0 or false.
 */
@SharedPref(value = SharedPref.Scope.UNIQUE)
public interface SiaPreferences {
    String enabledNewsfeedCategoriesListJson();

    String savedOrganizationsJson();

    String reachMediaResponseJson();

    String organizationPasswordsJson();

    String studentIdCardsJson();

    String lastHallPassTimeStamp();

    String selectedLanguageGTranCode();

    String organizationFirstStartsJson();

    String authModelJson();

    String profileDataJson();

    String appRolesJson();

    String loginInfoJson();

    String myAlertsStateJson();

    /**
     * Item ids joined by commas in one string; an empty string means nothing is checked.
     */
    String checkedSupplyListItemIdsComaSeparated();

    String deviceId();

    int currentHomeGridPage();

    int currentRoleId();

    int lastOrganizationId();

    int associatedStudentId();

    boolean myAssignmentsShowCalendarView();

    boolean eventListPreferred();

    boolean helpOverlayLearned();

    boolean over18Confirmed();
}
