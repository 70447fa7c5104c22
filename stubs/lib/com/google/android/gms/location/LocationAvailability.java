package com.google.android.gms.location;

/** Stand-in for Play services' notice that location became available or not. */
public final class LocationAvailability {
    LocationAvailability() {
    }
}
