/*
 * Gives typed access to the keys of one shared-preferences file: each method hands back a field
 * bound to one key, along with the default that a read returns while the key is unset. Every call
 * makes a new field over the same file, so two fields for one key see each other's writes. Values
 * whose names end in Json are kept as plain text, and nothing here parses them.
 */
package com.pelnonix.schoolinfocore.model.local;

import android.content.Context;

import org.androidannotations.api.sharedpreferences.BooleanPrefField;
import org.androidannotations.api.sharedpreferences.IntPrefField;
import org.androidannotations.api.sharedpreferences.SharedPreferencesHelper;
import org.androidannotations.api.sharedpreferences.StringPrefField;

/**
 * Generated helper over one application-wide preferences file; each method returns the field of
 * one key with its default (empty string, 0 or false).
 */
public final class SiaPreferences_
    extends SharedPreferencesHelper
{

    public SiaPreferences_(Context context) {
        // Mode 0 is Context.MODE_PRIVATE. The file is looked up by name, so every instance, built
        // from any context, reads and writes the same stored values.
        super(context.getSharedPreferences("SiaPreferences", 0));
    }

    public StringPrefField appRolesJson() {
        // The key string is what gets stored on the device, so renaming it would leave values
        // saved earlier unread; the same holds for every key below.
        return stringField("appRolesJson", "");
    }

    public IntPrefField associatedStudentId() {
        // An int field cannot tell a stored 0 from an unset key, since both read as 0.
        return intField("associatedStudentId", 0);
    }

    public StringPrefField authModelJson() {
        return stringField("authModelJson", "");
    }

    public StringPrefField checkedSupplyListItemIdsComaSeparated() {
        // All checked ids live in one string, so marking a single item means reading, changing and
        // writing back the whole value.
        return stringField("checkedSupplyListItemIdsComaSeparated", "");
    }

    public IntPrefField currentHomeGridPage() {
        return intField("currentHomeGridPage", 0);
    }

    public IntPrefField currentRoleId() {
        return intField("currentRoleId", 0);
    }

    public StringPrefField deviceId() {
        return stringField("deviceId", "");
    }

    public StringPrefField enabledNewsfeedCategoriesListJson() {
        return stringField("enabledNewsfeedCategoriesListJson", "");
    }

    public BooleanPrefField eventListPreferred() {
        return booleanField("eventListPreferred", false);
    }

    public BooleanPrefField helpOverlayLearned() {
        return booleanField("helpOverlayLearned", false);
    }

    public StringPrefField lastHallPassTimeStamp() {
        return stringField("lastHallPassTimeStamp", "");
    }

    public IntPrefField lastOrganizationId() {
        return intField("lastOrganizationId", 0);
    }

    public StringPrefField loginInfoJson() {
        return stringField("loginInfoJson", "");
    }

    public StringPrefField myAlertsStateJson() {
        return stringField("myAlertsStateJson", "");
    }

    public BooleanPrefField myAssignmentsShowCalendarView() {
        return booleanField("myAssignmentsShowCalendarView", false);
    }

    public StringPrefField organizationFirstStartsJson() {
        return stringField("organizationFirstStartsJson", "");
    }

    public StringPrefField organizationPasswordsJson() {
        return stringField("organizationPasswordsJson", "");
    }

    public BooleanPrefField over18Confirmed() {
        return booleanField("over18Confirmed", false);
    }

    public StringPrefField profileDataJson() {
        return stringField("profileDataJson", "");
    }

    public StringPrefField reachMediaResponseJson() {
        return stringField("reachMediaResponseJson", "");
    }

    public StringPrefField savedOrganizationsJson() {
        return stringField("savedOrganizationsJson", "");
    }

    public StringPrefField selectedLanguageGTranCode() {
        return stringField("selectedLanguageGTranCode", "");
    }

    public StringPrefField studentIdCardsJson() {
        return stringField("studentIdCardsJson", "");
    }

}
