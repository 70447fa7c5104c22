package com.google.android.gms.common.api;

/** Stand-in for a Play services API token handed to GoogleApiClient.Builder.addApi. */
public final class Api {
    public Api() {
    }
}
