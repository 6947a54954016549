// Stand-in for the Maps library's BitmapDescriptor.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    BitmapDescriptor() {}
}
