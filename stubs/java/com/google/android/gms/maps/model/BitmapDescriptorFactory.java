// Stand-in for the Maps library's BitmapDescriptorFactory.
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {}

    /**
     * Hue is ignored.
     */
    public static BitmapDescriptor defaultMarker(float hue) { return new BitmapDescriptor(); }
}
