// Stand-in for Google Maps' UiSettings, not the vendor's code: keeps the settings the app's
// callers set.
package com.google.android.gms.maps;

public class UiSettings {

    private boolean myLocationButtonEnabled;

    public void setMyLocationButtonEnabled(boolean enabled) {
        myLocationButtonEnabled = enabled;
    }
}
