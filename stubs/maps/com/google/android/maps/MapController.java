/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: just the
 * members that the app calls, so that its map screen runs without the real maps library.
 */
package com.google.android.maps;

/**
 * Keeps the centre and the zoom level of its MapView.
 */
public class MapController {
    GeoPoint center = new GeoPoint(0, 0);
    int zoom = 1;

    public void animateTo(GeoPoint point) {
        center = point;
    }

    public int setZoom(int zoomLevel) {
        zoom = zoomLevel;
        return zoom;
    }
}
