package com.google.android.gms.maps.model;

/** Stand-in for Play services' marker icon; the stand-in map draws none. */
public final class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
