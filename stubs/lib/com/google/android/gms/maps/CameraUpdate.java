package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

/** Stand-in for Play services' camera move: a new target and/or a zoom step. */
public final class CameraUpdate {
    final LatLng target;
    final float zoomBy;

    CameraUpdate(LatLng target, float zoomBy) {
        this.target = target;
        this.zoomBy = zoomBy;
    }
}
