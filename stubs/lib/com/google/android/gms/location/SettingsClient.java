package com.google.android.gms.location;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;

import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.tasks.Task;

/**
 * Stand-in for Play services' location settings check, answered from Android's LocationManager:
 * it succeeds when the GPS or network provider is on, and otherwise fails with a resolution that
 * opens the device's location settings.
 */
public class SettingsClient {
    private final Context context;

    SettingsClient(Context context) {
        this.context = context;
    }

    public Task<LocationSettingsResponse> checkLocationSettings(LocationSettingsRequest request) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))) {
            return Task.done(new LocationSettingsResponse());
        }
        return Task.failed(new ResolvableApiException("location is off", new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS)));
    }
}
