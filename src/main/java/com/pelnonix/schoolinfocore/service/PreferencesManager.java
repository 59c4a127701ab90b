/*
 * Keeps the app's settings and per-organization records in the fields of `preferences`, turning
 * structured values into JSON strings with Gson or with the model classes' own fromJson and toJson
 * helpers. Plain flags, ids and strings map one to one onto a single preference. Per-organization
 * data lives as one JSON array per preference: newsfeed categories, passwords, student ID cards,
 * first-start flags and alert flags. Each setter for that data reads the whole array, updates or
 * appends the entry whose orgId matches, and writes the whole array back. Getters fall back to
 * null, false, a default number or an empty list when nothing is stored, and the enable, disable
 * and check helpers are built on those getters and setters.
 */
package com.pelnonix.schoolinfocore.service;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelnonix.schoolinfocore.model.dto.StudentIdCard;
import com.pelnonix.schoolinfocore.model.dto.reachmedia.RMAnnouncementsResponse;
import com.pelnonix.schoolinfocore.model.dto.v2.AppRoles;
import com.pelnonix.schoolinfocore.model.dto.v2.UserProfileModel;
import com.pelnonix.schoolinfocore.model.local.AuthData;
import com.pelnonix.schoolinfocore.model.local.LoginInfo;
import com.pelnonix.schoolinfocore.model.local.MyAlertsState;
import com.pelnonix.schoolinfocore.model.local.OrganizationEnabledCategories;
import com.pelnonix.schoolinfocore.model.local.OrganizationFirstStart;
import com.pelnonix.schoolinfocore.model.local.OrganizationPassword;
import com.pelnonix.schoolinfocore.model.local.SavedOrganization;
import com.pelnonix.schoolinfocore.model.local.SiaPreferences_;
import com.pelnonix.schoolinfocore.model.local.StudentIdCardStore;
import com.pelnonix.schoolinfocore.util.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.EBean;
import org.androidannotations.annotations.sharedpreferences.Pref;

/**
 * One shared instance; every method reads or writes the preference store directly and nothing is
 * cached in fields, so a value written by one caller is what the next read sees.
 */
@EBean(scope = EBean.Scope.Singleton)
public class PreferencesManager {
    /**
     * Preference store filled in during setup, before any method here can be used; every method
     * reads or writes one of its fields.
     */
    @Pref
    SiaPreferences_ preferences;

    /**
     * One Gson instance reused for the JSON this class handles itself, while categories, passwords
     * and saved organizations go through their model classes' own helpers.
     */
    private Gson gson = new Gson();

    /**
     * A null result means no entry was ever saved for orgId, whereas an empty list means an entry
     * exists with every category removed; disableNewsfeedCategory relies on that difference.
     */
    public List<Integer> getEnabledNewsfeedCategories(int orgId) {
        String json = preferences.enabledNewsfeedCategoriesListJson().get();

        final OrganizationEnabledCategories[] orgs = OrganizationEnabledCategories.fromJson(json);
        // The helper's result can be null, so the scan is guarded and then falls through to null.
        if (orgs != null) {
            for (final OrganizationEnabledCategories cats : orgs) {
                if (cats.getOrgId() == orgId) {
                    return cats.getCategoryIds();
                }
            }
        }
        return null;
    }

    /**
     * The loop has no break, so if the array holds several entries with the same orgId, they all
     * receive the new list.
     */
    public void setEnabledNewsfeedCategories(int orgId, List<Integer> categories) {
        boolean found = false;
        OrganizationEnabledCategories[] orgs = OrganizationEnabledCategories.fromJson(preferences.enabledNewsfeedCategoriesListJson().get());

        // With no readable array yet, the new array holds only this organization.
        if (orgs == null) {
            orgs = new OrganizationEnabledCategories[1];
            final OrganizationEnabledCategories newCategories = new OrganizationEnabledCategories();
            newCategories.setOrgId(orgId);
            newCategories.setCategoryIds(categories);
            orgs[0] = newCategories;
        } else {
            for (final OrganizationEnabledCategories pwd : orgs) {
                if (pwd.getOrgId() == orgId) {
                    pwd.setCategoryIds(categories);
                    found = true;
                }
            }

            // Arrays have a fixed size, so appending goes through a temporary list; entries for
            // orgs 4 and 9 plus a call for org 12 give a three-element array in the old order,
            // with 12 last.
            if (!found) {
                ArrayList<OrganizationEnabledCategories> orgsList = new ArrayList<>();
                Collections.addAll(orgsList, orgs);
                final OrganizationEnabledCategories newPassword = new OrganizationEnabledCategories();
                newPassword.setOrgId(orgId);
                newPassword.setCategoryIds(categories);
                orgsList.add(newPassword);
                orgs = orgsList.toArray(new OrganizationEnabledCategories[orgsList.size()]);
            }
        }

        // Runs in every branch, so edits made in place on existing entries are saved too.
        preferences.enabledNewsfeedCategoriesListJson().put(OrganizationEnabledCategories.toJson(orgs));
    }

    /**
     * Starts a new list if no categories were ever saved for orgId, because the getter
     * returns null in that case.
     */
    public void enableNewsfeedCategory(int orgId, int categoryId) {
        // The list is extended in place and handed back to the setter, which stores it under the
        // same orgId.
        List<Integer> cats = getEnabledNewsfeedCategories(orgId);
        if (cats == null) {
            cats = new ArrayList<>();
        }
        // If the category is already present, the method returns without writing, so it never adds
        // a duplicate.
        for (int cat : cats) {
            if (cat == categoryId) {
                return;
            }
        }
        cats.add(categoryId);
        setEnabledNewsfeedCategories(orgId, cats);
    }
    /**
     * Does nothing without an existing entry for orgId; it removes every occurrence of categoryId, so
     * duplicates go too.
     */
    public void disableNewsfeedCategory(int orgId, int categoryId) {
        List<Integer> cats = getEnabledNewsfeedCategories(orgId);
        if (cats == null) {
            return;
        }
        // A fresh list is built instead of removing in place; the result is saved even when
        // categoryId was not present.
        List<Integer> newCats = new ArrayList<>();
        for (int cat : cats) {
            if (cat != categoryId) {
                newCats.add(cat);
            }
        }
        setEnabledNewsfeedCategories(orgId, newCats);
    }

    /**
     * Always returns a new modifiable list, empty when nothing is stored, so addOrganization and
     * removeOrganization can change it and write it back.
     */
    public List<SavedOrganization> getSavedOrganizations() {
        SavedOrganization[] orgs = SavedOrganization.fromJson(preferences.savedOrganizationsJson().get());
        return orgs != null ? new ArrayList<SavedOrganization>(Arrays.asList(orgs)) : new ArrayList<SavedOrganization>();
    }

    /**
     * Linear scan over a freshly read copy; returns the first match by id, or null.
     */
    public SavedOrganization getSavedOrganization(int orgId) {
        for (SavedOrganization organization : getSavedOrganizations()) {
            if (organization.getId() == orgId) {
                return organization;
            }
        }

        return null;
    }

    /**
     * On a duplicate id it returns false and writes nothing; otherwise it appends at the end,
     * rewrites the whole list and returns true.
     */
    public boolean addOrganization(SavedOrganization newOrganization) {
        List<SavedOrganization> orgs = getSavedOrganizations();

        // If an organization with that id exists, do not add again
        for (int i = 0; i < orgs.size(); i++) {
            if (orgs.get(i).getId() == newOrganization.getId()) {
                return false;
            }
        }

        orgs.add(newOrganization);
        preferences.savedOrganizationsJson().put(SavedOrganization.toJson(orgs.toArray()));
        return true;
    }

    /**
     * Removes at most the first organization with a matching id; the list is written back even
     * when nothing matched.
     */
    public void removeOrganization(int organizationId) {
        Integer removeIndex = null;

        List<SavedOrganization> orgs = getSavedOrganizations();

        for (int i = 0; i < orgs.size(); i++) {
            if (orgs.get(i).getId() == organizationId) {
                removeIndex = i;
                break;
            }
        }

        if (removeIndex != null) {
            // Passing the Integer removeIndex straight to remove would select remove(Object) and
            // match no element, so the element at that index is fetched first.
            orgs.remove(orgs.get(removeIndex));
        }

        preferences.savedOrganizationsJson().put(SavedOrganization.toJson(orgs.toArray()));
    }

    /**
     * Page 0 until a page has been stored.
     */
    public int getCurrentHomeGridPage() {
        return preferences.currentHomeGridPage().getOr(0);
    }

    public void setCurrentHomeGridPage(int page) {
        preferences.currentHomeGridPage().put(page);
    }

    /**
     * Returns -1 until a role id has been stored.
     */
    public int getCurrentRoleId() {
        return preferences.currentRoleId().getOr(-1);
    }

    public void setCurrentRoleId(int id) {
        preferences.currentRoleId().put(id);
    }

    /**
     * A missing or empty string gives null instead of a parse attempt.
     */
    public RMAnnouncementsResponse getReachMediaResponse() {
        String json = preferences.reachMediaResponseJson().get();
        return StringUtils.isNullOrEmpty(json) ? null : gson.fromJson(json, RMAnnouncementsResponse.class);
    }

    /**
     * Storing null in place of JSON makes getReachMediaResponse return null afterwards.
     */
    public void setReachMediaResponse(RMAnnouncementsResponse response) {
        if (response == null) {
            preferences.reachMediaResponseJson().put(null);
        } else {
            preferences.reachMediaResponseJson().put(gson.toJson(response));
        }
    }

    /**
     * Same lookup as the category getter: first entry with a matching orgId, otherwise null.
     */
    public String getOrganizationPassword(int orgId) {
        String json = preferences.organizationPasswordsJson().get();

        final OrganizationPassword[] orgs = OrganizationPassword.fromJson(json);
        if (orgs != null) {
            for (final OrganizationPassword pwd : orgs) {
                if (pwd.getOrgId() == orgId) {
                    return pwd.getPassword();
                }
            }
        }
        return null;
    }

    /**
     * Works like setEnabledNewsfeedCategories: every entry with this orgId gets the password, or
     * one new entry is appended, then the whole array is rewritten.
     */
    public void setOrganizationPassword(int orgId, String password) {
        boolean found = false;
        OrganizationPassword[] orgs = OrganizationPassword.fromJson(preferences.organizationPasswordsJson().get());

        if (orgs == null) {
            orgs = new OrganizationPassword[1];
            final OrganizationPassword newPassword = new OrganizationPassword();
            newPassword.setOrgId(orgId);
            newPassword.setPassword(password);
            orgs[0] = newPassword;
        } else {
            for (final OrganizationPassword pwd : orgs) {
                if (pwd.getOrgId() == orgId) {
                    pwd.setPassword(password);
                    found = true;
                }
            }

            if (!found) {
                ArrayList<OrganizationPassword> orgsList = new ArrayList<>();
                Collections.addAll(orgsList, orgs);
                final OrganizationPassword newPassword = new OrganizationPassword();
                newPassword.setOrgId(orgId);
                newPassword.setPassword(password);
                orgsList.add(newPassword);
                orgs = orgsList.toArray(new OrganizationPassword[orgsList.size()]);
            }
        }

        preferences.organizationPasswordsJson().put(OrganizationPassword.toJson(orgs));
    }

    /**
     * A stored 0 is read as "no last organization" and returned as null, so an organization with
     * id 0 cannot be told apart from none.
     */
    public Integer getLastOrganization() {
        int lastId = preferences.lastOrganizationId().get();
        return lastId != 0 ? lastId : null;
    }

    public void setLastOrganization(int orgId) {
        preferences.lastOrganizationId().put(orgId);
    }

    public StudentIdCard getStudentIdCard(int orgId) {
        String json = preferences.studentIdCardsJson().get();
        StudentIdCard card = null;
        // Gson needs the TypeToken to learn the list's element type, because a generic class
        // literal cannot be written; the first store matching orgId supplies the card.
        if (!StringUtils.isNullOrEmpty(json)) {
            ArrayList<StudentIdCardStore> stores = gson.fromJson(json,
              new TypeToken<ArrayList<StudentIdCardStore>>() {
              }.getType());
            if (stores != null) {
                for (StudentIdCardStore store : stores) {
                    if (store.getOrgId() == orgId) {
                        card = store.getStudentIdCard();
                        break;
                    }
                }
            }
        }
        return card;
    }

    public void setStudentIdCard(int orgId, StudentIdCard card) {
        String json = preferences.studentIdCardsJson().get();
        ArrayList<StudentIdCardStore> stores;
        // When nothing is stored, the list starts with the new entry; the loop below finds that
        // same entry and sets the same card, so the entry is not added twice.
        if (StringUtils.isNullOrEmpty(json)) {
            stores = new ArrayList<>();
            stores.add(new StudentIdCardStore(orgId, card));
        } else {
            stores = gson.fromJson(json,
              new TypeToken<ArrayList<StudentIdCardStore>>() {
              }.getType());
        }

        // Updates only the first store with this orgId, or appends a new one, then rewrites the
        // whole list.
        boolean found = false;
        for (StudentIdCardStore store : stores) {
            if (orgId == store.getOrgId()) {
                store.setStudentIdCard(card);
                found = true;
                break;
            }
        }
        if (!found) {
            stores.add(new StudentIdCardStore(orgId, card));
        }
        preferences.studentIdCardsJson().put(gson.toJson(stores));
    }

    /**
     * A stored 0 means no associated student and is returned as null, as in getLastOrganization.
     */
    public Integer getAssociatedStudentId() {
        int id = preferences.associatedStudentId().get();
        return id == 0 ? null : id;
    }

    public void setAssociatedStudentId(int studentId) {
        preferences.associatedStudentId().put(studentId);
    }

    /**
     * A null argument removes the key rather than storing null, so getLastHallPassTimestamp then
     * falls back to null.
     */
    public void setLastHallPassTimestamp(String lastHallPassTimestamp) {
        if (lastHallPassTimestamp == null) {
            preferences.lastHallPassTimeStamp().remove();
        } else {
            preferences.lastHallPassTimeStamp().put(lastHallPassTimestamp);
        }
    }

    public String getLastHallPassTimestamp() {
        return preferences.lastHallPassTimeStamp().getOr(null);
    }

    /**
     * Returns null until a code has been stored.
     */
    public String getSelectedLanguageGTranCode() {
        return preferences.selectedLanguageGTranCode().getOr(null);
    }

    public void setSelectedLanguageGTranCode(String code) {
        preferences.selectedLanguageGTranCode().put(code);
    }

    public boolean isMyAssignmentsShowCalendarView() {
        return preferences.myAssignmentsShowCalendarView().get();
    }

    public void setMyAssignmentsShowCalendarView(boolean showCalendarView) {
        preferences.myAssignmentsShowCalendarView().put(showCalendarView);
    }


    public boolean isEventListViewPreferred() {
        return preferences.eventListPreferred().get();
    }

    public void setEventListViewPreferred(boolean preferred) {
        preferences.eventListPreferred().put(preferred);
    }

    /**
     * Returns true as soon as any stored organization has completed first start, whatever its id,
     * and false when nothing is stored.
     */
    public boolean hasFirstStartCompletedOnce() {
        boolean result = false;

        String json = preferences.organizationFirstStartsJson().get();
        if (!StringUtils.isNullOrEmpty(json)) {
            OrganizationFirstStart[] organizationFirstStarts = gson.fromJson(json, OrganizationFirstStart[].class);
            for (OrganizationFirstStart org : organizationFirstStarts) {
                if (org.isFirstStartCompleted()) {
                    return true;
                }
            }
        }

        return result;
    }

    /**
     * Returns false both when orgId has no entry and when its entry says first start is not
     * completed.
     */
    public boolean isFirstStartCompleted(int orgId) {
        boolean result = false;

        String json = preferences.organizationFirstStartsJson().get();
        if (!StringUtils.isNullOrEmpty(json)) {
            OrganizationFirstStart[] organizationFirstStarts = gson.fromJson(json, OrganizationFirstStart[].class);

            for (OrganizationFirstStart org : organizationFirstStarts) {
                if (org.getOrgId() == orgId) {
                    return org.isFirstStartCompleted();
                }
            }
        }

        return result;
    }

    /**
     * Unlike the category and password setters, this stops at the first matching entry. Otherwise
     * it appends with capacity length + 1, or starts a one-element array when nothing is stored.
     */
    public void setFirstStartCompleted(int orgId, boolean firstStartCompleted) {
        String json = preferences.organizationFirstStartsJson().get();
        OrganizationFirstStart[] organizationFirstStarts;
        if (!StringUtils.isNullOrEmpty(json)) {
            organizationFirstStarts = gson.fromJson(json, OrganizationFirstStart[].class);

            boolean found = false;
            for (OrganizationFirstStart org : organizationFirstStarts) {
                if (org.getOrgId() == orgId) {
                    found = true;
                    org.setFirstStartCompleted(firstStartCompleted);
                    break;
                }
            }

            if (!found) {
                ArrayList<OrganizationFirstStart> firstStartsList = new ArrayList<>(organizationFirstStarts.length + 1);
                Collections.addAll(firstStartsList, organizationFirstStarts);
                firstStartsList.add(new OrganizationFirstStart(orgId, firstStartCompleted));

                organizationFirstStarts = firstStartsList.toArray(new OrganizationFirstStart[firstStartsList.size()]);
            }

        } else {
            organizationFirstStarts = new OrganizationFirstStart[] {
              new OrganizationFirstStart(orgId, firstStartCompleted)
            };
        }

        String newJson = gson.toJson(organizationFirstStarts);
        preferences.organizationFirstStartsJson().put(newJson);
    }

    /**
     * Returns null when no auth data is stored.
     */
    public AuthData getAuthData() {
        String json = preferences.authModelJson().get();
        return StringUtils.isNullOrEmpty(json) ? null : gson.fromJson(json, AuthData.class);
    }

    /**
     * A null argument is ignored and the stored value stays in place; clearAuthData is what
     * removes it.
     */
    public void setAuthData(AuthData authData) {
        if (authData != null) {
            String json = gson.toJson(authData);
            preferences.authModelJson().put(json);
        }
    }

    /**
     * Clears the profile along with the auth data, so getProfileData returns null afterwards as
     * well.
     */
    public void clearAuthData() {
        preferences.authModelJson().put(null);
        preferences.profileDataJson().put(null);
    }

    /**
     * A null argument is ignored, so the previous profile stays stored.
     */
    public void setProfileData(UserProfileModel profileData) {
        if (profileData != null) {
            String json = gson.toJson(profileData);
            preferences.profileDataJson().put(json);
        }
    }

    public UserProfileModel getProfileData() {
        String json = preferences.profileDataJson().get();
        return StringUtils.isNullOrEmpty(json) ? null : gson.fromJson(json, UserProfileModel.class);
    }

    public void setRoles(AppRoles roles) {
        if (roles != null) {
            String json = gson.toJson(roles);
            preferences.appRolesJson().put(json);
        }
    }

    public AppRoles getRoles() {
        String json = preferences.appRolesJson().get();
        return StringUtils.isNullOrEmpty(json) ? null : gson.fromJson(json, AppRoles.class);
    }

    /**
     * Both login flags come from one stored LoginInfo object; with nothing stored, both read as
     * false.
     */
    public boolean isLoginCompleted() {
        boolean result;
        String json = preferences.loginInfoJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            result = false;
        } else {
            LoginInfo loginInfo = gson.fromJson(json, LoginInfo.class);
            result = loginInfo.isLoginCompleted();
        }

        return result;
    }

    public boolean isLoginSkipped() {
        boolean result;
        String json = preferences.loginInfoJson().get();
        if (StringUtils.isNullOrEmpty(json)) {
            result = false;
        } else {
            LoginInfo loginInfo = gson.fromJson(json, LoginInfo.class);
            result = loginInfo.isLoginSkipped();
        }

        return result;
    }

    /**
     * Writes both flags together and replaces the previous object, so a caller that changes one
     * flag must pass the current value of the other.
     */
    public void setLoginInfo(boolean loginCompleted, boolean loginSkipped) {
        LoginInfo loginInfo = new LoginInfo(loginCompleted, loginSkipped);
        String json = gson.toJson(loginInfo);
        preferences.loginInfoJson().put(json);
    }


    /**
     * Returns false when orgId has no entry.
     */
    public boolean isMyAlertsEnabled(int orgId) {
        boolean result = false;
        String json = preferences.myAlertsStateJson().get();
        if (!StringUtils.isNullOrEmpty(json)) {
            MyAlertsState[] myAlertsStates = gson.fromJson(json, MyAlertsState[].class);
            for (MyAlertsState state : myAlertsStates) {
                if (state.getOrgId() == orgId) {
                    return state.isAlertsEnabled();
                }
            }
        }

        return result;
    }

    /**
     * Same update-or-append shape as setFirstStartCompleted, changing only the first entry with a
     * matching orgId.
     */
    public void setMyAlertEnabled(int orgId, boolean enabled) {
        String json = preferences.myAlertsStateJson().get();
        MyAlertsState[] myAlertsStates;
        if (!StringUtils.isNullOrEmpty(json)) {
            myAlertsStates = gson.fromJson(json, MyAlertsState[].class);

            boolean found = false;
            for (MyAlertsState state : myAlertsStates) {
                if (state.getOrgId() == orgId) {
                    found = true;
                    state.setAlertsEnabled(enabled);
                    break;
                }
            }

            if (!found) {
                ArrayList<MyAlertsState> myAlertsStateList = new ArrayList<>(myAlertsStates.length + 1);
                Collections.addAll(myAlertsStateList, myAlertsStates);
                myAlertsStateList.add(new MyAlertsState(orgId, enabled));

                myAlertsStates = myAlertsStateList.toArray(new MyAlertsState[myAlertsStateList.size()]);
            }

        } else {
            myAlertsStates = new MyAlertsState[] {
              new MyAlertsState(orgId, enabled)
            };
        }

        String newJson = gson.toJson(myAlertsStates);
        preferences.myAlertsStateJson().put(newJson);
    }

    public boolean isHelpOverlayLearned() {
        return preferences.helpOverlayLearned().get();
    }

    public void setHelpOverlayLearned(boolean helpOverlayLearned) {
        preferences.helpOverlayLearned().put(helpOverlayLearned);
    }

    public boolean isOver18Confirmed() {
        return preferences.over18Confirmed().get();
    }

    public void setOver18Confirmed(boolean over18Confirmed) {
        preferences.over18Confirmed().put(over18Confirmed);
    }



    /**
     * For example, "3,7,12" gives [3, 7, 12]. An empty string splits into [""], which the
     * first-element check turns into an empty list. A piece that is not a number makes
     * Integer.valueOf throw NumberFormatException.
     */
    public List<Integer> getCheckedSupplyListItems() {
        String[] strValues = preferences.checkedSupplyListItemIdsComaSeparated().getOr("").split(",");

        List<Integer> ids = new ArrayList<>();
        if (strValues.length != 0 && !"".equals(strValues[0])) {
            for (String str : strValues) {
                ids.add(Integer.valueOf(str));
            }
        }
        return ids;
    }

    /**
     * Joins the ids with commas and drops the trailing one: [3, 7] becomes "3,7," and then "3,7";
     * an empty list stores "".
     */
    private void setCheckedSupplyListItems(List<Integer> ids) {
        String list = "";
        for (int id : ids) {
            list += String.valueOf(id) + ",";
        }
        if (list.endsWith(",")) {
            list = list.substring(0, list.length() - 1);
        }

        preferences.checkedSupplyListItemIdsComaSeparated().put(list);
    }

    /**
     * Works on a copy of the stored ids. Checking adds itemId once if it is absent, unchecking
     * removes it, and the result is always written back.
     */
    public void checkSupplyListItem(int itemId, boolean check) {
        ArrayList<Integer> ids = new ArrayList<>(getCheckedSupplyListItems());
        if (check) {
            boolean found = false;
            for (int id : ids) {
                if (id == itemId) {
                    found = true;
                    break;
                }
            }
            if (!found)
                ids.add(itemId);
        } else {
            // Iterates over a clone because removing from ids inside its own for-each would throw
            // ConcurrentModificationException; remove(Integer.valueOf(id)) removes by value,
            // whereas an int argument would remove by index.
            for (int id : (ArrayList<Integer>) ids.clone()) {
                if (id == itemId)
                    ids.remove(Integer.valueOf(id));
            }
        }
        setCheckedSupplyListItems(ids);
    }
}
