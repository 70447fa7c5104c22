package com.google.android.gms.location;

/** Stand-in for Play services' answer that the location settings allow the requests. */
public final class LocationSettingsResponse {
    LocationSettingsResponse() {
    }
}
