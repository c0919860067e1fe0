/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: just the
 * members that the app calls, so that its map screen runs without the real maps library.
 */
package com.google.android.maps;

/**
 * Something laid over a MapView that may take taps.
 */
public abstract class Overlay {
    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }
}
