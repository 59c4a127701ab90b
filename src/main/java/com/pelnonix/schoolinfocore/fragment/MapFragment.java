/*
 * Hosts a MapView inside mapContainer and draws one marker for each location that has coordinates,
 * with a list of the same locations below it in ALL_LOCATIONS mode. Locations arrive through
 * EventBus, from the adapter's load or from content changes, and are kept in locations. Markers
 * are drawn only after the map reports it has loaded, so whichever of the two comes last triggers
 * showMarkers. Clicking a list row finds the marker holding the same object and opens its info
 * window. Host lifecycle calls are forwarded to the MapView, which needs them in order to draw.
 */
package com.pelnonix.schoolinfocore.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import com.androidmapsextensions.GoogleMap;
import com.androidmapsextensions.MapView;
import com.androidmapsextensions.Marker;
import com.androidmapsextensions.MarkerOptions;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.pelnonix.schoolinfocore.R;
import com.pelnonix.schoolinfocore.adapter.LocationAdapter;
import com.pelnonix.schoolinfocore.event.MapLocationsLoadedEvent;
import com.pelnonix.schoolinfocore.event.content.LocationsChangedEvent;
import com.pelnonix.schoolinfocore.model.dto.v2.LocationDataNode;
import com.pelnonix.schoolinfocore.view.MapInfoWindow;
import com.pelnonix.schoolinfocore.view.MapInfoWindow_;
import com.pelnonix.schoolinfocore.view.SiaListView;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Shows the organization's locations as map markers above the list of locations, or, in
 * SINGLE_LOCATION mode, only the primary location (an event's place or an opened location).
 */
@EFragment(R.layout.fragment_map)
public class MapFragment extends ContentFragmentBase implements GoogleMap.OnMapLoadedCallback, AdapterView.OnItemClickListener {

    /**
     * SINGLE_LOCATION hides the list and ignores incoming location events.
     */
    public enum MapMode {
        ALL_LOCATIONS, SINGLE_LOCATION
    }

    @Bean
    protected LocationAdapter locationAdapter;

    @ViewById
    protected FrameLayout mapContainer;

    @ViewById
    protected SiaListView mapLocationsList;

    private MapMode mapMode = MapMode.ALL_LOCATIONS;
    private LocationDataNode primaryLocation;
    private List<LocationDataNode> locations;
    /**
     * Rebuilt from scratch on each showMarkers call, in the same order as the locations that have
     * coordinates.
     */
    private final List<Marker> markers = new ArrayList<>();
    private MapView mapView;
    private GoogleMap googleMap;
    /**
     * Set once onMapLoaded fires; until then showMarkers does nothing and only locations is
     * updated.
     */
    private boolean mapLoaded;
    /**
     * Kept because the MapView is created in afterViewsMapFragment, after onCreate has returned,
     * and it needs the same bundle.
     */
    private Bundle savedInstanceState;

    /**
     * The mode is read in afterViewsMapFragment and showMarkers, so it must be set before the
     * fragment's view is built.
     */
    public void setMapMode(MapMode mapMode) {
        this.mapMode = mapMode;
    }

    public void setPrimaryLocation(LocationDataNode primaryLocation) {
        this.primaryLocation = primaryLocation;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered before the adapter loads, because loadItems posts the loaded list at once.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
    }

    @AfterViews
    protected void afterViewsMapFragment() {
        // When the view is rebuilt, the old MapView is destroyed before a new one replaces it.
        if (mapView != null) {
            mapView.onDestroy();
        }
        mapView = new MapView(mainActivity);
        mapContainer.addView(mapView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        mapView.onCreate(savedInstanceState);
        // Initialised before any CameraUpdateFactory use in moveCamera.
        MapsInitializer.initialize(mainActivity);

        googleMap = mapView.getExtendedMap();
        // With no map, no load callback is set, so mapLoaded stays false and no markers are ever
        // drawn.
        if (googleMap != null) {
            googleMap.getUiSettings().setMyLocationButtonEnabled(true);
            googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
                @Override
                public View getInfoWindow(Marker marker) {
                    // Returning null keeps the default info window frame and fills it with the
                    // view from getInfoContents.
                    return null;
                }

                @Override
                public View getInfoContents(Marker marker) {
                    MapInfoWindow mapInfoWindow = MapInfoWindow_.build(mainActivity);
                    // Each marker carries its LocationDataNode as data, set in showMarkers.
                    mapInfoWindow.bind((LocationDataNode) marker.getData(), marker);
                    return mapInfoWindow;
                }
            });
            googleMap.setOnMapLoadedCallback(this);
        }

        if (mapMode == MapMode.SINGLE_LOCATION) {
            mapLocationsList.setVisibility(View.GONE);
        } else {
            mapLocationsList.setAdapter(locationAdapter);
            mapLocationsList.setOnItemClickListener(this);
            locationAdapter.loadItems();
        }
    }

    @Override
    public void onMapLoaded() {
        mapLoaded = true;
        showMarkers();
    }

    @Subscribe
    public void onLocationsLoaded(MapLocationsLoadedEvent event) {
        showLocations(event.getLocations());
    }

    @Subscribe
    public void onLocationsChanged(LocationsChangedEvent event) {
        showLocations(event.getLocations());
    }

    /**
     * Content events may come on a background thread, so the markers are set on the UI thread.
     */
    @UiThread
    protected void showLocations(List<LocationDataNode> locations) {
        // In SINGLE_LOCATION mode incoming lists are dropped, and primaryLocation is the only
        // source of a marker.
        if (mapMode == MapMode.ALL_LOCATIONS) {
            this.locations = locations;
            showMarkers();
        }
    }

    private void showMarkers() {
        if (!mapLoaded) {
            return;
        }
        // Clearing both the map and the marker list first keeps repeated calls from stacking
        // duplicate markers.
        googleMap.clear();
        markers.clear();

        List<LocationDataNode> shown = new ArrayList<>();
        if (mapMode == MapMode.SINGLE_LOCATION) {
            if (primaryLocation != null) {
                shown.add(primaryLocation);
            }
        } else if (locations != null) {
            shown.addAll(locations);
        }

        for (LocationDataNode location : shown) {
            // A location missing either coordinate gets no marker, so marker positions need not
            // match list positions. For example, three locations where the second lacks
            // coordinates give two markers, for the first and the third.
            if (location.getLatitude() != null && location.getLongitude() != null) {
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(location.getLatitude(), location.getLongitude()));
                markerOptions.title(location.getName());
                markerOptions.data(location);
                markers.add(googleMap.addMarker(markerOptions));
            }
        }

        // One location gets its info window opened; a list of locations starts at its first one.
        if (!markers.isEmpty()) {
            if (mapMode == MapMode.SINGLE_LOCATION) {
                focus(markers.get(0));
            } else {
                moveCamera(markers.get(0));
            }
        }
    }

    private void moveCamera(Marker marker) {
        LocationDataNode location = (LocationDataNode) marker.getData();
        // Centred on the location at zoom 14 with no tilt and no bearing, as on the contact map.
        CameraPosition cameraPosition = new CameraPosition(new LatLng(location.getLatitude(), location.getLongitude()), 14, 0, 0);
        googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
    }

    private void focus(Marker marker) {
        moveCamera(marker);
        marker.showInfoWindow();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list and the markers share the same location objects.
        LocationDataNode location = locationAdapter.getItem(position);
        // Matching is by identity. A row whose location has no coordinates matches no marker, and
        // the click does nothing.
        for (Marker marker : markers) {
            if (marker.getData() == location) {
                focus(marker);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each lifecycle call is forwarded only once a MapView exists.
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
        // The adapter, the map and the EventBus registration are all released together when the
        // fragment is destroyed.
        locationAdapter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mapView != null) {
            mapView.onSaveInstanceState(outState);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }
}
