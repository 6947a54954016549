package com.zenrador.ebtedge.util;

import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;

/**
 * Checks of the device's fingerprint sensor.
 */
public final class FingerprintUtils {

    private FingerprintUtils() {
    }

    /** Whether the device has a fingerprint sensor with at least one fingerprint enrolled. */
    public static boolean isFingerprintAvailable(Context context) {
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }
}
