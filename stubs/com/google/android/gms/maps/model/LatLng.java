// Stand-in for Google Maps' LatLng, not the vendor's code: a plain point written from the app's
// callers (see com.androidmapsextensions.GoogleMap for the map stand-in).
package com.google.android.gms.maps.model;

public class LatLng {

    public final double latitude;
    public final double longitude;

    /**
     * Values are kept as given here, while Google Maps clamps latitude and wraps longitude.
     */
    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }
}
