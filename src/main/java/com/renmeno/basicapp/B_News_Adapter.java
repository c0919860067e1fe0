/*
 * Binds news row maps to the data_news row layout, showing a title cut to 70 characters and a
 * thumbnail. The title is styled by the News.check flag at the row's "order". The thumbnail comes
 * from a file in Z_Link.ALBUM_PATH named after the last path segment of the row's image URL.
 * Decoded thumbnails sit in static maps keyed by file name, so every adapter instance shares them
 * until release() recycles and clears them.
 */
package com.renmeno.basicapp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeno.Data.News;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class B_News_Adapter extends BaseAdapter {

    final String ALBUM_PATH = Z_Link.ALBUM_PATH;
    private LayoutInflater layoutInflater;
    /**
     * Reassigned on each getView call, from a new holder or from the recycled row's tag.
     */
    private ViewHolder viewHolder;
    static private List<String> image_names;
    /**
     * Scaled thumbnails keyed by file name; a file is decoded at most once while its entry stays
     * cached.
     */
    static private HashMap<String, Bitmap> news_images;
    private ArrayList<HashMap<String, String>> data;

    private class ViewHolder
    {
    	TextView TitleTXT = null;
    	ImageView image = null;
    }

    public B_News_Adapter(Context context,ArrayList<HashMap<String, String>> data) {
        this.data=data;
    	layoutInflater = LayoutInflater.from(context);
        // Only the first adapter creates the caches; release() empties them but keeps the objects,
        // so they are never rebuilt.
        if (news_images==null) {
        	image_names = new ArrayList<String>();
        	news_images = new HashMap<String, Bitmap>();
        }
    }

    @Override
    public int getCount()
    {
        return data.size();
    }

    @Override
    public Object getItem(int position) 
    {
        return data.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {    	    
    	// A new row is inflated only when there is no view to recycle; its holder is stored as the
    	// tag so later calls skip findViewById.
    	if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.data_news, null);
            viewHolder = new ViewHolder();
            viewHolder.TitleTXT = (TextView) convertView.findViewById(R.id.dtext);
            viewHolder.image= (ImageView) convertView.findViewById(R.id.dimage);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
      
    	String title = data.get(position).get("item_name");
    	// For example, a 100-character title shows its first 70 characters plus " ...". A null
    	// title would throw here.
    	if (title.length()>70) {
    		title = title.substring(0, 70)+" ...";
    	}
    	viewHolder.TitleTXT.setText(title);
    	// A false flag shows the title grey and bold italic, and a true flag black and normal.
    	// News.check must have an entry at this row's "order".
    	if (News.check.get(Integer.valueOf(data.get(position).get("order")))==false){
    		viewHolder.TitleTXT.setTextColor(0xffaaaaaa);
    		viewHolder.TitleTXT.setTypeface(null, Typeface.BOLD_ITALIC);
  	 	} else {
  	 		viewHolder.TitleTXT.setTextColor(Color.BLACK);
  	 		viewHolder.TitleTXT.setTypeface(null, Typeface.NORMAL);  		
    	}
    	
        
        String filepath = data.get(position).get("item_image_url");
        boolean hasurl = false;
        if(filepath==null){
        	hasurl=false;
        }else if(filepath.equals("")){
        	hasurl=false;
        }else {
        	hasurl=true;
        }
        if(hasurl){
            // For example, "a/b/c.jpg" gives "c.jpg"; a URL with no slash uses the whole string.
            String fileName = filepath.substring(filepath.lastIndexOf("/") + 1);
        	File myCaptureFile = new File(ALBUM_PATH + fileName);
        	if (myCaptureFile.exists()) {
        		if (!news_images.containsKey(fileName)) {
        			BitmapFactory.Options options = new BitmapFactory.Options();
        			// Decodes at about a sixth of the width and height to save memory; the decoder
        			// may round this down to a power of two.
        			options.inSampleSize = 6;
        			Bitmap bm = BitmapFactory.decodeFile(ALBUM_PATH + fileName, options);
        			// A partly downloaded or broken file does not decode and shows no thumbnail.
        			if (bm == null) {
        				viewHolder.image.setImageBitmap(null);
        				// Nothing is cached for a file that fails to decode, so the next getView
        				// for it tries again.
        				return convertView;
        			}
        			int bmwidth=bm.getWidth();
        			int bmheight=bm.getHeight();
        			// scale the thumbnail to a height of 80 pixels
        			float scale = 80f/bmheight;
        			Matrix matrix = new Matrix();
        			matrix.postScale(scale, scale);
        			image_names.add(fileName);
        			news_images.put(fileName,Bitmap.createBitmap(bm, 0, 0, bmwidth, bmheight, matrix, true));
        		}
        		// Rows showing the same file share one cached Bitmap object.
        		viewHolder.image.setImageBitmap(news_images.get(fileName));
        	} else {
        		viewHolder.image.setImageBitmap(null);
        	}
        } else {
        	viewHolder.image.setImageBitmap(null);        	
        }
        return convertView;
    }
        
    /**
     * Recycles the cached thumbnails and empties the cache, so the next adapter decodes them afresh.
     */
    public static void release() {
        // Nothing to do when no adapter has been created yet.
        if (news_images == null) {
            return;
        }
        for (Bitmap bm : news_images.values()) {
            if (bm != null && !bm.isRecycled()) {
                bm.recycle();
            }
        }
        image_names.clear();
        news_images.clear();
    }
}
