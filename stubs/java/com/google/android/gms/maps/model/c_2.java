// Stand-in for the Maps library's Marker, under the shrunk name the code uses.
// Keeps what its MarkerOptions said.
package com.google.android.gms.maps.model;

public class c_2 {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final a_2 icon;

    public c_2(d options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    /** getPosition */
    public LatLng a() { return position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    /** The icon set on the options, or null for the default marker (for tests). */
    public a_2 getIcon() { return icon; }
}
