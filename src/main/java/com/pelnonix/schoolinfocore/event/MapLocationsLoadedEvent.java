/*
 * Immutable event wrapping a list of location nodes; the constructor keeps the caller's list
 * reference, so later changes to it show through.
 */
package com.pelnonix.schoolinfocore.event;

import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

import java.util.List;

public class MapLocationsLoadedEvent {
    private final List<LocationDataNode> locations;

    public List<LocationDataNode> getLocations() {
        return locations;
    }

    public MapLocationsLoadedEvent(List<LocationDataNode> locations) {
        this.locations = locations;
    }
}
