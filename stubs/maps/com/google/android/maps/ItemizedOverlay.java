/*
 * Stand-in for the Google Maps add-on (com.google.android.maps), which no registry serves: just the
 * members that the app calls, so that its map screen runs without the real maps library.
 */
package com.google.android.maps;

import android.graphics.drawable.Drawable;

import java.util.ArrayList;
import java.util.List;

/**
 * An overlay of items that a subclass creates; a tap at an item's point goes to onTap(index).
 */
public abstract class ItemizedOverlay<Item extends OverlayItem> extends Overlay {
    private List<Item> items = new ArrayList<Item>();

    public ItemizedOverlay(Drawable defaultMarker) {
    }

    protected abstract Item createItem(int i);

    public abstract int size();

    protected final void populate() {
        List<Item> created = new ArrayList<Item>();
        for (int i = 0; i < size(); i++) {
            created.add(createItem(i));
        }
        items = created;
    }

    public final Item getItem(int position) {
        return items.get(position);
    }

    protected boolean onTap(int index) {
        return false;
    }

    /**
     * Finds the item at the tapped point, the last added first, and hands its index to onTap.
     */
    @Override
    public boolean onTap(GeoPoint point, MapView mapView) {
        for (int i = items.size() - 1; i >= 0; i--) {
            if (items.get(i).getPoint().equals(point)) {
                return onTap(i);
            }
        }
        return false;
    }
}
