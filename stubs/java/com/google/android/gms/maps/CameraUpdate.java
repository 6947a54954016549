// Stand-in for the Maps library's CameraUpdate.
// Holds either a target point and zoom, or bounds.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
    }

    /** Target point, or null for a bounds update. */
    public LatLng getTarget() { return target; }

    public float getZoom() { return zoom; }

    /** Bounds, or null for a point update. */
    public LatLngBounds getBounds() { return bounds; }
}
