// Stand-in for the Maps library's OnMapReadyCallback, under the shrunk names the code uses.
package com.google.android.gms.maps;

public interface e {
    /** onMapReady */
    void a(c_2 map);
}
