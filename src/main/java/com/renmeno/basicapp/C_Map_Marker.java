package com.renmeno.basicapp;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.OverlayItem;

import java.util.ArrayList;

/**
 * The map's markers. Each item keeps the list and row it came from (AddDetail), so a tapped marker
 * shows that entry in a Z_CDialog, which also centres the map on it.
 */
public class C_Map_Marker extends ItemizedOverlay<OverlayItem> {
	private ArrayList<OverlayItem> mOverlays = new ArrayList<OverlayItem>();
	private ArrayList<String> lists = new ArrayList<String>();
	private ArrayList<Integer> indexes = new ArrayList<Integer>();
	private Context mContext;

	public C_Map_Marker(Drawable defaultMarker, Context context) {
		super(defaultMarker);
		mContext = context;
	}

	public void addOverlay(OverlayItem overlay) {
		mOverlays.add(overlay);
		populate();
	}

	/**
	 * Called right after addOverlay, so the n-th detail belongs to the n-th item.
	 */
	public void AddDetail(String list, int index) {
		lists.add(list);
		indexes.add(index);
	}

	@Override
	protected OverlayItem createItem(int i) {
		return mOverlays.get(i);
	}

	@Override
	public int size() {
		return mOverlays.size();
	}

	@Override
	protected boolean onTap(int index) {
		Z_CDialog dialog = new Z_CDialog(mContext);
		dialog.setlist(lists.get(index));
		dialog.setPosition(String.valueOf(indexes.get(index)));
		dialog.show();
		return true;
	}
}
