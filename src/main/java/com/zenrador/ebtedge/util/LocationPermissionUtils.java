package com.zenrador.ebtedge.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Checks of the app's location permission.
 */
public final class LocationPermissionUtils {

    private LocationPermissionUtils() {
    }

    /** Whether fine location access has not been granted. */
    public static boolean isLocationPermissionDenied(Context context) {
        return context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED;
    }
}
