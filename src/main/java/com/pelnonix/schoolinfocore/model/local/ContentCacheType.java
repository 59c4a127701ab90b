/*
 * Kinds of cached content, each carrying a string name. toString returns that name and equalsName
 * compares against it. Some names differ from their constant; for example, CALENDARS is "Events".
 */
package com.pelnonix.schoolinfocore.model.local;

public enum  ContentCacheType {

    CONTACTS ("Contacts"),
    APP_SETTINGS ("AppSettings"),
    QUICK_LINKS ("QuickLinks"),
    DOCUMENTS ("Documents"),
    APP_STORE_LINKS ("AppStoreLinks"),
    PICTURES ("Pictures"),
    FORMS ("Forms"),
    NEWSFEED ("Newsfeed"),
    NEWSFEED_SLIDES ("NewsfeedHeaderSlides"),
    SPONSORS ("Sponsors"),
    CALENDARS ("Events"),
    LOCATIONS ("Locations"),
    INFO_PAGES ("InfoPages"),
    AB_DAYS ("AbDays"),
    NEWS ("News");

    private final String name;

    ContentCacheType(String name){
        this.name = name;
    }

    /**
     * Returns false for null. The match is case-sensitive, so "contacts" does not equal CONTACTS.
     */
    public boolean equalsName(String otherName){
        return (otherName != null) && name.equals(otherName);
    }

    public String toString(){
        return this.name;
    }
}
