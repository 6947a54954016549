// Stand-in for the Maps library's GoogleMap, under the shrunk name the code uses.
// Draws nothing: keeps the markers and the last camera update.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.d;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class c_2 {
    private final List<com.google.android.gms.maps.model.c_2> markers = new ArrayList<>();
    private a_2 cameraUpdate;

    /** clear */
    public void a() { markers.clear(); }

    /** addMarker */
    public com.google.android.gms.maps.model.c_2 a(d options) {
        com.google.android.gms.maps.model.c_2 marker = new com.google.android.gms.maps.model.c_2(options);
        markers.add(marker);
        return marker;
    }

    /** moveCamera */
    public void a(a_2 update) { cameraUpdate = update; }

    /** animateCamera */
    public void b(a_2 update) { cameraUpdate = update; }

    /** The markers on the map, oldest first (for tests). */
    public List<com.google.android.gms.maps.model.c_2> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The last camera update, moved or animated; null if none (for tests). */
    public a_2 getCameraUpdate() { return cameraUpdate; }
}
