// Stand-in for android-maps-extensions' Marker, not the library's code: a marker kept in memory
// by the GoogleMap stand-in, whose info window the MapView shows as a child view.
package com.androidmapsextensions;

import com.google.android.gms.maps.model.LatLng;

public class Marker {

    private final GoogleMap map;
    final LatLng position;
    final String title;
    final String snippet;
    private final Object data;

    Marker(GoogleMap map, MarkerOptions options) {
        this.map = map;
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        data = options.data;
    }

    public Object getData() {
        return data;
    }

    public void showInfoWindow() {
        map.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        if (isInfoWindowShown()) {
            map.showInfoWindow(null);
        }
    }

    public boolean isInfoWindowShown() {
        return map.infoWindowMarker == this;
    }
}
