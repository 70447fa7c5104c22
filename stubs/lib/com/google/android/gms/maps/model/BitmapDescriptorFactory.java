package com.google.android.gms.maps.model;

/** Stand-in for Play services' marker icons: the default one. */
public final class BitmapDescriptorFactory {
    private static final BitmapDescriptor DEFAULT = new BitmapDescriptor();

    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor defaultMarker() {
        return DEFAULT;
    }
}
