// Stand-in for the Maps library's Marker.
// Keeps what its MarkerOptions said.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;
    private final String title;
    private final String snippet;
    private final BitmapDescriptor icon;

    public Marker(MarkerOptions options) {
        position = options.position;
        title = options.title;
        snippet = options.snippet;
        icon = options.icon;
    }

    public LatLng getPosition() { return position; }

    public String getTitle() { return title; }

    public String getSnippet() { return snippet; }

    /** The icon set on the options, or null for the default marker (for tests). */
    public BitmapDescriptor getIcon() { return icon; }
}
