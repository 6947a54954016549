// Stand-in for the Maps library's BitmapDescriptor, under the shrunk name the code uses.
// Holds the hue of a default marker.
package com.google.android.gms.maps.model;

public final class a_2 {
    private final float hue;

    a_2(float hue) { this.hue = hue; }

    public float getHue() { return hue; }
}
