/*
 * Turns a list of string maps into data_portfolio rows that show the "properties" and "region"
 * values and an image. The image is decoded from a local file under Z_Link.ALBUM_PATH, named after
 * the last segment of "image_url". Rows are reused through a ViewHolder stored as each view's tag.
 * The holder from the latest getView call is also kept in a field, so release() can clear it and
 * recycle its scaled bitmap.
 */
package com.renmeno.basicapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class B_Portfolio_Adapter extends BaseAdapter {
	final String ALBUM_PATH = Z_Link.ALBUM_PATH;
	private LayoutInflater layoutInflater;
	private ArrayList<HashMap<String, String>> data;
	/**
	 * Holds only the holder touched by the most recent getView call, not one per row.
	 */
	private ViewHolder viewHolder;
	
	public B_Portfolio_Adapter(Context context, ArrayList<HashMap<String, String>> data) {
		// The list is stored as given, so later changes to it show in getCount and getView.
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
		// The item id is simply its position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.data_portfolio, null);
			viewHolder = new ViewHolder();
			viewHolder.properties_text = (TextView) convertView.findViewById(R.id.dproperties);
			viewHolder.region_text = (TextView) convertView.findViewById(R.id.dregion);
			viewHolder.image = (ImageView) convertView.findViewById(R.id.dimage);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		String title = data.get(position).get("properties");
		viewHolder.properties_text.setText(title);
		
		String region = data.get(position).get("region");
		viewHolder.region_text.setText(region);
		
		String filepath = data.get(position).get("image_url");
	    if (filepath != null && !filepath.equals("")){
	    	// Image is loaded from the locally cached copy, scaled to 80 px high
	    	String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
	    	// Only the part after the last slash is used; "img/a.jpg" gives "a.jpg". With no
	    	// slash, lastIndexOf returns -1 and the whole string is kept.
	    	File myCaptureFile = new File(ALBUM_PATH + fileName);
	    	if (myCaptureFile.exists()){
	    		BitmapFactory.Options options = new BitmapFactory.Options();
	            // Sampling shrinks each side during decoding, which keeps memory low before the
	            // exact scaling below.
	            options.inSampleSize = 6;
	    		Bitmap bm = BitmapFactory.decodeFile(ALBUM_PATH + fileName, options); 
	    		// A partly downloaded or broken file does not decode and shows no image.
	    		if (bm == null) {
	    			viewHolder.image.setImageBitmap(null);
	    			return convertView;
	    		}
	    		int bmwidth = bm.getWidth();
		        int bmheight = bm.getHeight();
		        // Scaling is to a fixed height with the aspect ratio kept. A decoded 300x225 image
		        // gives a scale of about 0.356 and comes out about 107x80. A 40 px high image is
		        // doubled.
		        float scale = 80.0F/bmheight;
		      	Matrix matrix = new Matrix();
		       	matrix.postScale(scale, scale);
		       	// Filtering smooths the scaled pixels.
		       	viewHolder.bMap = Bitmap.createBitmap(bm, 0, 0, bmwidth, bmheight, matrix, true);
		       	// The decoded bitmap is freed once the scaled copy exists, unless at scale 1 the
		       	// copy is the decoded bitmap itself. Only the scaled one stays in the holder.
		       	if (viewHolder.bMap != bm)
		       		bm.recycle();
		       	viewHolder.image.setImageBitmap(viewHolder.bMap);
	    		
	    	} else {
	    		viewHolder.image.setImageBitmap(null);
	    	}
	    	
	    } else {
	    	viewHolder.image.setImageBitmap(null);
	    }
	    
		
      	return convertView;
	}
	
	/**
	 * Acts only on the holder from the latest getView call.
	 */
	public void release(){
		if (viewHolder != null){
			viewHolder.properties_text = null;
			viewHolder.region_text = null;
			// The bitmap is detached from the view before it is recycled, so the view no longer
			// holds a recycled bitmap.
			viewHolder.image.setImageBitmap(null);
			viewHolder.image = null;
			if (viewHolder.bMap != null && !viewHolder.bMap.isRecycled()){
				viewHolder.bMap.recycle();
			}
		}
	}
	
    /**
     * Caches a row's child views so they are looked up once per inflated row, along with the row's
     * last scaled bitmap.
     */
    private class ViewHolder {
		TextView properties_text = null;
		TextView region_text = null;
    	ImageView image = null;
		Bitmap bMap;
	}
}
