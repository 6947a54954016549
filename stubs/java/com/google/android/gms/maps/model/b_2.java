// Stand-in for the Maps library's BitmapDescriptorFactory, under the shrunk names the code uses.
package com.google.android.gms.maps.model;

public final class b_2 {
    private b_2() {}

    /** defaultMarker(hue) */
    public static a_2 a(float hue) { return new a_2(hue); }
}
