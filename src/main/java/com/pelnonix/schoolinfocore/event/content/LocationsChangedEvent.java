/*
 * Carries a list of LocationDataNode entries in a final field; the constructor stores the
 * reference and the getter returns it.
 */
package com.pelnonix.schoolinfocore.event.content;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

import java.util.List;

public class LocationsChangedEvent {
    private final List<LocationDataNode> locations;

    public List<LocationDataNode> getLocations() {
        return locations;
    }

    public LocationsChangedEvent(List<LocationDataNode> locations) {
        this.locations = locations;
    }
}
