/*
 * Lists map location nodes from the content manager and replaces them whenever a locations-changed
 * event arrives.
 */
package com.pelnonix.schoolinfocore.adapter;

import com.pelnonix.schoolinfocore.event.MapLocationsLoadedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;

import java.util.List;

import org.androidannotations.annotations.EBean;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

@EBean
public class LocationAdapter extends SiaCellAdapter<LocationDataNode> {

    public void loadItems() {
        List<LocationDataNode> nodes = contentManager.getLocations(true);
        refreshItems(nodes);
        // The loaded-locations event goes out only when the content manager returned a list, and
        // only from loadItems, never on later change events.
        if (nodes != null)
            EventBus.getDefault().post(new MapLocationsLoadedEvent(nodes));
    }

    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent locationsChangedEvent) {
        refreshItems(locationsChangedEvent.getLocations());
    }

    @Override
    public Class<LocationDataNode> getParameterClass() {
        return LocationDataNode.class;
    }
}
