// Stand-in for android-maps-extensions' OnMapReadyCallback, not the library's code: the map
// stand-in hands its GoogleMap to it (see MapView.getExtendedMapAsync).
package com.androidmapsextensions;

public interface OnMapReadyCallback {

    void onMapReady(GoogleMap googleMap);
}
