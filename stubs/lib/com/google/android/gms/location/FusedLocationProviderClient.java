package com.google.android.gms.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play services' fused location client: it reports the device's last known location
 * from Android's LocationManager (the newest fix of its providers) to each callback registered,
 * on the looper given, unless the callback was removed first.
 */
public class FusedLocationProviderClient {
    private final Context context;
    private final List<LocationCallback> callbacks = new ArrayList<>();

    FusedLocationProviderClient(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public Task<Void> requestLocationUpdates(LocationRequest request, final LocationCallback callback, Looper looper) {
        callbacks.add(callback);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location newest = null;
        for (String provider : manager.getProviders(true)) {
            Location fix = manager.getLastKnownLocation(provider);
            if (fix != null && (newest == null || fix.getTime() > newest.getTime())) newest = fix;
        }
        if (newest != null) {
            final LocationResult result = new LocationResult(Collections.singletonList(newest));
            new Handler(looper == null ? Looper.getMainLooper() : looper).post(() -> {
                if (callbacks.contains(callback)) callback.onLocationResult(result);
            });
        }
        return Task.done(null);
    }

    public Task<Void> removeLocationUpdates(LocationCallback callback) {
        callbacks.remove(callback);
        return Task.done(null);
    }
}
