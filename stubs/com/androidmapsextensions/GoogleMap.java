// Stand-in for android-maps-extensions' GoogleMap, not the library's code: written from the app's
// callers. Nothing is drawn; markers and the camera are kept in memory, the map counts as loaded
// right away, and a marker's info window is shown as a child view of the MapView.
package com.androidmapsextensions;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.UiSettings;
import com.google.android.gms.maps.model.CameraPosition;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface InfoWindowAdapter {
        View getInfoWindow(Marker marker);

        View getInfoContents(Marker marker);
    }

    private final MapView mapView;
    private final UiSettings uiSettings = new UiSettings();
    private final List<Marker> markers = new ArrayList<>();
    private CameraPosition cameraPosition;
    private InfoWindowAdapter infoWindowAdapter;
    Marker infoWindowMarker;

    GoogleMap(MapView mapView) {
        this.mapView = mapView;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /** Called back on the main thread once the caller's current work is done. */
    public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.onMapLoaded();
                }
            });
        }
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(this, options);
        markers.add(marker);
        return marker;
    }

    public void clear() {
        markers.clear();
        showInfoWindow(null);
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
        infoWindowAdapter = adapter;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.getPosition();
    }

    /**
     * This gives null until moveCamera is called, while Google Maps always gives a position.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    /**
     * Shows the marker's info window, or none for null: the adapter's view, else title and snippet.
     * The marker counts as showing it only once the adapter has made the view.
     */
    void showInfoWindow(Marker marker) {
        infoWindowMarker = null;
        View view = null;
        if (marker != null) {
            if (infoWindowAdapter != null) {
                view = infoWindowAdapter.getInfoWindow(marker);
                if (view == null) {
                    view = infoWindowAdapter.getInfoContents(marker);
                }
            }
            if (view == null) {
                TextView text = new TextView(mapView.getContext());
                text.setText(marker.snippet == null ? marker.title : marker.title + "\n" + marker.snippet);
                view = text;
            }
        }
        infoWindowMarker = marker;
        mapView.setInfoWindow(view);
    }
}
