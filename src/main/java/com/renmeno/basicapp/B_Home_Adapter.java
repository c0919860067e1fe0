/*
 * Adapts a list of string maps to list rows, one row per map. Each row shows only the map's
 * "item_name" value in the dtext view of the data_home layout. The list is held by reference, so
 * the rows follow whatever the caller's list holds when the view next asks for them.
 */
package com.renmeno.basicapp;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Rows of the home screen's newest news, each showing the item's name.
 */
public class B_Home_Adapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> data;

	public B_Home_Adapter(Context context, ArrayList<HashMap<String, String>> data) {
		this.data = data;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused without re-inflating, and only its text is overwritten. So a
		// row layout that gains more views must have those views set here as well, or they keep
		// the values of an earlier row.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.data_home, null);
		}
		((TextView) convertView.findViewById(R.id.dtext)).setText(data.get(position).get("item_name"));
		return convertView;
	}
}
