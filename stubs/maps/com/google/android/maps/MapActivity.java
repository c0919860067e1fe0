/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: just the
 * members that the app calls, so that its map screen runs without the real maps library.
 */
package com.google.android.maps;

import android.app.Activity;

/**
 * An activity that shows a MapView.
 */
public abstract class MapActivity extends Activity {
    protected abstract boolean isRouteDisplayed();
}
