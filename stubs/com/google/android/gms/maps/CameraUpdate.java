// Stand-in for Google Maps' CameraUpdate, not the vendor's code: carries the camera position
// that the map stand-in moves to.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;

public class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(CameraPosition position) {
        this.position = position;
    }

    /**
     * Google Maps' CameraUpdate has no such getter.
     */
    public CameraPosition getPosition() {
        return position;
    }
}
