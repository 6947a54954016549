// Stand-in for the Maps library's CameraUpdateFactory, under the shrunk names the code uses.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class b_2 {
    private b_2() {}

    /** newLatLngZoom */
    public static a_2 a(LatLng target, float zoom) { return new a_2(target, zoom, null, 0); }

    /** newLatLngBounds */
    public static a_2 a(LatLngBounds bounds, int padding) { return new a_2(null, 0f, bounds, padding); }
}
