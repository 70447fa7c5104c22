package com.google.android.gms.maps;

/** Stand-in for Play services maps' ready callback (Play services can't run on this host). */
public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
