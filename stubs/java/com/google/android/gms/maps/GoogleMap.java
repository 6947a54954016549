// Stand-in for the Maps library's GoogleMap.
// Draws nothing: keeps the markers and the last camera update.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private CameraUpdate cameraUpdate;

    public void clear() { markers.clear(); }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) { cameraUpdate = update; }

    /**
     * Takes effect at once here; no animation runs.
     */
    public void animateCamera(CameraUpdate update) { cameraUpdate = update; }

    /** The markers on the map, oldest first (for tests). */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(new ArrayList<>(markers));
    }

    /** The last camera update, moved or animated; null if none (for tests). */
    public CameraUpdate getCameraUpdate() { return cameraUpdate; }
}
