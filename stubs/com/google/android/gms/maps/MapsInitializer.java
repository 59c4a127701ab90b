// Stand-in for Google Maps' MapsInitializer, not the vendor's code: the map stand-in needs no
// setup, so initializing always succeeds.
package com.google.android.gms.maps;

import android.content.Context;

public class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
