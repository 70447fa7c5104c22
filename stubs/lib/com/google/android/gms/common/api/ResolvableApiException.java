package com.google.android.gms.common.api;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Play services' failure the user can resolve in a settings screen. The one the
 * stand-in settings client raises is location turned off: its resolution opens the device's
 * location settings, and the result comes back to the activity under the request code.
 */
public class ResolvableApiException extends ApiException {
    private final Intent resolution;

    public ResolvableApiException(String message, Intent resolution) {
        super(6, message);
        this.resolution = resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(resolution, requestCode);
    }
}
