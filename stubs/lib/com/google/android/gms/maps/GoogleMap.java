package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Play services' map, which needs a renderer on the device: it draws nothing, and
 * keeps the markers added to it and where its camera points.
 */
public class GoogleMap {

    private final List<Marker> markers = new ArrayList<>();
    private LatLng cameraTarget;
    private float zoom;

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options, markers);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
        if (update.target != null) cameraTarget = update.target;
        zoom += update.zoomBy;
    }

    public void animateCamera(CameraUpdate update) {
        moveCamera(update);
    }

    /** The markers on the map, oldest first (what the stand-in keeps, to read back). */
    public List<Marker> getMarkers() {
        return new ArrayList<>(markers);
    }

    /** Where the camera points (what the stand-in keeps, to read back). */
    public LatLng getCameraTarget() {
        return cameraTarget;
    }
}
