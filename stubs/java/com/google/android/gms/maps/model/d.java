// Stand-in for the Maps library's MarkerOptions, under the shrunk name the code uses.
package com.google.android.gms.maps.model;

public class d {
    LatLng position;
    String title;
    String snippet;
    a_2 icon;

    /** position */
    public d a(LatLng position) { this.position = position; return this; }

    /** title */
    public d a(String title) { this.title = title; return this; }

    /** snippet */
    public d b(String snippet) { this.snippet = snippet; return this; }

    /** icon */
    public d a(a_2 icon) { this.icon = icon; return this; }
}
