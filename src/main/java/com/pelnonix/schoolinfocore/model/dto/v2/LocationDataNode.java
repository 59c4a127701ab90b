/*
 * Map place as a flat-list DataNode: the row shows the name over the address, search covers name,
 * address and city, and sorting goes by name. Unlike the other nodes it has setters for the name
 * and the coordinates, so callers can fill or change these after deserialization.
 */
package com.pelnonix.schoolinfocore.model.dto.v2;

import com.pelnonix.schoolinfocore.util.FilterHelper;
import com.pelnonix.schoolinfocore.view.SiaCell;

import java.util.List;

/**
 * A place on the map with its address; the push pin icon is a path on the server. The coordinates
 * are null when unknown.
 */
public class LocationDataNode extends DataNode {
    private String name;
    private String address;
    private String city;
    private String state;
    private String zip;
    private String pushPinIconUrl;
    /**
     * Boxed Double, so an absent coordinate is null rather than 0; check for null before plotting.
     */
    private Double latitude;
    private Double longitude;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public String getPushPinIconUrl() {
        return pushPinIconUrl;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    @Override
    public List getChildren() {
        // Locations form a flat list.
        return null;
    }

    @Override
    public void bindToSIACellImpl(SiaCell cell) {
        cell.setBodyHeaderText(name, 1);
        // Only the address line is shown; city, state and zip stay off the row.
        cell.setBodyText(address);
        cell.showNavigationArrow();
    }

    @Override
    public boolean matchesFilter(String filter) {
        // State and zip are not searched, so a filter holding only a zip code finds nothing.
        return FilterHelper.filter(filter, name, address, city);
    }

    @Override
    public String getSortProperty() {
        return name;
    }
}
