// Stand-in for the Maps library's CameraUpdateFactory.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

/**
 * Serves three POST endpoints as JSON through the JDK's HttpServer on a loopback port picked at
 * bind time. handle routes each request by path, and send writes every reply. /login checks a card
 * number and PIN against the loaded cards and returns new tokens in response headers. /refresh
 * swaps a refresh token that login issued for a new access token. /locations filters and sorts
 * stores by distance. Refresh tokens are only ever added to a concurrent set, so each one is
 * accepted until stop.
 */
public final class CameraUpdateFactory {
    private CameraUpdateFactory() {}

    public static CameraUpdate newLatLngZoom(LatLng target, float zoom) { return new CameraUpdate(target, zoom, null); }

    /**
     * The padding is ignored here, while the real factory applies it.
     */
    public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) { return new CameraUpdate(null, 0f, bounds); }
}
