/*
 * Fixed set of app functions that a MenuItem can point to. The declaration order sets each
 * constant's ordinal().
 */
package com.pelnonix.schoolinfocore.model.local;

public enum AppSystemFunction {
    Home, Newsfeed, Calendars, Contacts, Forms, Map, QuickLinks, AppStoreLinks, Documents, Pictures,
    InfoPage, SupplyLists, StudentId, MyAssignments, HallPass, TipLine, ShareApp, MyAlerts,
    Language, OkaloosaMyGrades, About, Sponsors, Web, MySites, OpenResource, MyProfile
}
