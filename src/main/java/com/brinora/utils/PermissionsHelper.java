/*
 * Checks runtime permissions and reports, through one callback, a map from each requested
 * permission to GRANTED or DENIED. requestPermissions first checks each permission with
 * isPermissionGranted. Only when one is missing does it register a launcher under a fresh key,
 * launch it, and unregister it when the answer arrives. The shared instance's counter keeps those
 * keys distinct. showPermissionSettings stands apart, showing a dialog whose Settings button opens
 * this app's system settings page.
 */
package com.brinora.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions and tells the caller once, on the main thread, which were granted.
 * The answer comes through the activity's result registry, so no screen has to forward
 * onRequestPermissionsResult.
 */
public class PermissionsHelper {

    private static PermissionsHelper instance;
    /**
     * Numbers each registration, so keys run PermissionsHelper1, PermissionsHelper2 and so on, and
     * two requests in flight never share a key.
     */
    private int requests = 0;

    public enum PermissionGrant { GRANTED, DENIED }

    public interface PermissionCallback {
        void onResponseReceived(HashMap<String, PermissionGrant> permissionResponse);
    }

    public static synchronized PermissionsHelper getInstance() {
        if (instance == null) {
            instance = new PermissionsHelper();
        }
        return instance;
    }

    /** Answers at once when every permission is held already; otherwise asks the user first. */
    public void requestPermissions(final Activity activity, final String[] permissions, final PermissionCallback callback) {
        // A duplicate permission in the array collapses to a single entry here and in the answer.
        HashMap<String, PermissionGrant> held = new HashMap<>();
        for (String permission : permissions) {
            held.put(permission, isPermissionGranted(activity, permission) ? PermissionGrant.GRANTED : PermissionGrant.DENIED);
        }
        // With nothing missing, the callback runs at once, inside this call; an empty array also
        // ends here, with an empty map.
        if (!held.containsValue(PermissionGrant.DENIED)) {
            callback.onResponseReceived(held);
            return;
        }
        @SuppressWarnings("unchecked")
        final ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        // The activity must be a ComponentActivity, or the cast throws ClassCastException.
        // Registering with an explicit key, without a lifecycle owner, is allowed at any point in
        // the activity's life.
        launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("PermissionsHelper" + (++requests),
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    // A launcher registered without a lifecycle owner stays in the registry until
                    // unregistered, so it is removed as soon as its one answer arrives.
                    launcher[0].unregister();
                    HashMap<String, PermissionGrant> response = new HashMap<>();
                    for (String permission : permissions) {
                        // The answer is built from the requested array, not from the result, so a
                        // permission absent from the result counts as DENIED: result {CAMERA=true}
                        // for [CAMERA, RECORD_AUDIO] gives CAMERA GRANTED and RECORD_AUDIO DENIED.
                        response.put(permission, Boolean.TRUE.equals(result.get(permission)) ? PermissionGrant.GRANTED : PermissionGrant.DENIED);
                    }
                    callback.onResponseReceived(response);
                });
        // The whole array is asked for again, including permissions already held.
        launcher[0].launch(permissions);
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** Tells why the permissions are needed and offers the app's settings page to grant them. */
    public void showPermissionSettings(final Activity activity, HashMap<String, PermissionGrant> response) {
        new AlertDialog.Builder(activity)
                .setMessage("This needs your permission. You can allow it in the app's settings.")
                .setPositiveButton("Settings", (dialog, which) -> activity.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                        Uri.fromParts("package", activity.getPackageName(), null))))
                .setNegativeButton("Cancel", null)
                .show();
    }
}
