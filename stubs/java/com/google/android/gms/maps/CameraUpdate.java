// Stand-in for the Maps library's CameraUpdate.
// Holds either a target point and zoom, or bounds and padding.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class CameraUpdate {
    private final LatLng target;
    private final float zoom;
    private final LatLngBounds bounds;
    private final int padding;

    CameraUpdate(LatLng target, float zoom, LatLngBounds bounds, int padding) {
        this.target = target;
        this.zoom = zoom;
        this.bounds = bounds;
        this.padding = padding;
    }

    /** Target point, or null for a bounds update. */
    public LatLng getTarget() { return target; }

    public float getZoom() { return zoom; }

    /** Bounds, or null for a point update. */
    public LatLngBounds getBounds() { return bounds; }

    public int getPadding() { return padding; }
}
