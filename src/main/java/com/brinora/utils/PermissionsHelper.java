package com.brinora.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks for runtime permissions on a screen's behalf and reports each permission's outcome once,
 * on the main thread. A screen that already holds them all is answered at once.
 */
public class PermissionsHelper {

    private static PermissionsHelper instance;

    public enum PermissionGrant { GRANTED, DENIED, PERMANENTLY_DENIED }

    public interface PermissionCallback {
        void onResponseReceived(HashMap<String, PermissionGrant> permissionResponse);
    }

    public static synchronized PermissionsHelper getInstance() {
        if (instance == null) {
            instance = new PermissionsHelper();
        }
        return instance;
    }

    public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    public void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback) {
        HashMap<String, PermissionGrant> response = new HashMap<>();
        for (String permission : permissions) {
            if (isPermissionGranted(activity, permission)) {
                response.put(permission, PermissionGrant.GRANTED);
            }
        }
        if (response.size() == permissions.length || !(activity instanceof FragmentActivity)) {
            callback.onResponseReceived(response);
            return;
        }
        RequestFragment request = new RequestFragment();
        request.permissions = permissions;
        request.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction().add(request, "permissions").commitAllowingStateLoss();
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

    /** A fragment without a view that asks for the permissions and removes itself when answered. */
    public static class RequestFragment extends Fragment {
        String[] permissions;
        PermissionCallback callback;
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onStart() {
            super.onStart();
            if (permissions != null) {
                launcher.launch(permissions);
                permissions = null;
            }
        }

        private void onResult(Map<String, Boolean> result) {
            HashMap<String, PermissionGrant> response = new HashMap<>();
            for (Map.Entry<String, Boolean> entry : result.entrySet()) {
                response.put(entry.getKey(), entry.getValue() ? PermissionGrant.GRANTED
                        : shouldShowRequestPermissionRationale(entry.getKey()) ? PermissionGrant.DENIED : PermissionGrant.PERMANENTLY_DENIED);
            }
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            if (callback != null) {
                callback.onResponseReceived(response);
            }
        }
    }
}
