/*
 * Fixed set of link targets; the GROUP values name collections beside their single-item forms, and
 * QUICKLINKGROUP has no single form.
 */
package com.pelnonix.schoolinfocore.model.local;

/**
 * The kinds of content a resource link can open; the link names them in any letter case, e.g.
 * "contactGroup" for CONTACTGROUP.
 */
public enum ResourceType {
    CONTACT,
    CONTACTGROUP,
    CALENDAR,
    CALENDARGROUP,
    LOCATION,
    DOCUMENT,
    DOCUMENTGROUP,
    FORM,
    FORMGROUP,
    PICTURE,
    PICTUREGROUP,
    APP,
    APPGROUP,
    QUICKLINKGROUP
}
