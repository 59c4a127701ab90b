/*
 * Holds one contact's card data, filled by deserialization, and plugs it into the DataNode list
 * machinery. getChildren decides whether the node is a group, bindToSIACellImpl lays out its list
 * row, and matchesFilter and getSortProperty drive searching and ordering. Groups reuse this same
 * type for their children, so one tree can mix single contacts and nested groups at any depth.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.util.StringUtils;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A contact, or a group of contacts when it has children. Latitude and longitude of 0 mean the
 * contact has no place on the map.
 */
public class ContactDataNode extends DataNode {
    private String name;
    private String title;
    private String organizationName;
    private String image;
    private String phoneNumber;
    private String phoneExtension;
    private String emailAddress;
    private String webpage;
    private String facebook;
    private String twitter;
    private String bioHtml;
    private String address;
    private String city;
    private String state;
    private String zip;
    /**
     * Primitive, so a coordinate the server omits reads as 0, which the class comment's no-map
     * rule already covers.
     */
    private double latitude;
    private double longitude;
    /**
     * Stays null when the server sends no children for this node.
     */
    private List<ContactDataNode> children;

    public String getName() {
        return name;
    }

    public String getTitle() {
        return title;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    public String getImage() {
        return image;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getPhoneExtension() {
        return phoneExtension;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getWebpage() {
        return webpage;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getTwitter() {
        return twitter;
    }

    public String getBioHtml() {
        return bioHtml;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getState() {
        return state;
    }

    public String getZip() {
        return zip;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public List<ContactDataNode> getChildren() {
        return children;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        // Without a title the name sits centered; with one, the title goes below the name.
        if (StringUtils.isNullOrEmpty(title)) {
            cell.setCenterText(name, 1);
        } else {
            cell.setBodyHeaderText(name, 1);
            cell.setBodyText(title);
        }
        // Set after either branch, so both layouts share the image and the arrow; unlike document
        // and picture rows, contact rows show the arrow even for a leaf.
        cell.setLeftImage(image);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // Matches on name, title or organization only; phone, email and address are not searched.
        return FilterHelper.filter(filter, name, title, organizationName);
    }

    /** The teacher picker lists toString. */
    @Override
    public String toString() {
        return name;
    }

    @Override
    public String getSortProperty() {
        // Ordering uses the name, the same text the row shows.
        return name;
    }
}
