/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: just the
 * members that the app calls, so that its map screen runs without the real maps library.
 */
package com.google.android.maps;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain area that keeps the map's centre, zoom and overlays; it draws no map.
 */
public class MapView extends View {
    private final MapController controller = new MapController();
    private final List<Overlay> overlays = new ArrayList<Overlay>();

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xFFDDE8D0);
    }

    public MapController getController() {
        return controller;
    }

    public GeoPoint getMapCenter() {
        return controller.center;
    }

    public int getZoomLevel() {
        return controller.zoom;
    }

    public List<Overlay> getOverlays() {
        return overlays;
    }

    public void setSatellite(boolean on) {
    }

    public void displayZoomControls(boolean takeFocus) {
    }

    /**
     * The host's side of a tap: hands the tapped point to the overlays, topmost first, until one
     * takes it.
     */
    public boolean onTap(GeoPoint point) {
        for (int i = overlays.size() - 1; i >= 0; i--) {
            if (overlays.get(i).onTap(point, this)) {
                return true;
            }
        }
        return false;
    }
}
