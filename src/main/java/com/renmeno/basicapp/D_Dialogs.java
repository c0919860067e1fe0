/*
 * Shows the details of one portfolio entry in an activity chosen by the "List" and "Position"
 * intent extras. "List0" shows fixed texts from string resources. "List1" to "List5" pick a
 * Portfolio list and a title in the language named by A_Main.lang, then fill properties and region
 * from the map at Position. The image is read from the download folder using the last path part of
 * the entry's image_url and scaled to 200 px wide. Lifting a finger anywhere closes the activity,
 * and onDestroy frees the scaled bitmap.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeno.Data.Portfolio;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class D_Dialogs extends Activity {
	TextView properties,region,title;
    ImageView image;
    /**
     * Holds the scaled bitmap shown in the image view so onDestroy can recycle it; it stays null
     * when no image was decoded.
     */
    Bitmap bMap;
    final String ALBUM_PATH = Z_Link.ALBUM_PATH;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_dialogs);  
        
        final Intent intent = this.getIntent();
        final String List = intent.getStringExtra("List");
        // Position arrives as a string extra and is parsed here, so a missing or non-numeric value
        // throws NumberFormatException before any view is filled.
        final int Position = Integer.valueOf(intent.getStringExtra("Position"));
          
        title = (TextView) findViewById(R.id.dtitle);
        properties = (TextView) findViewById(R.id.dproperties);
        region = (TextView) findViewById(R.id.dregion);
        image = (ImageView)findViewById(R.id.dimage); 

        // A null List extra throws here. For List0 no Portfolio list is read: region and image are
        // cleared and the texts come from resources in one of three languages.
        if (List.equals("List0") ) {
            image.setImageBitmap(null);
            region.setText(null);                            
            if (A_Main.lang.equals("English")) {
            	title.setText(getString(R.string.gps_title_en));
                properties.setText(getString(R.string.gps_properties_en));
            }else if (A_Main.lang.equals("繁體中文")) {
            	title.setText(getString(R.string.gps_title_tc));
                properties.setText(getString(R.string.gps_properties_tc));
            }else if (A_Main.lang.equals("简体中文"))  {
            	title.setText(getString(R.string.gps_title_sc));
                properties.setText(getString(R.string.gps_properties_sc)); 
            }
        } else {
        
        // Starts empty and is replaced only when List is List1 to List5 and A_Main.lang matches
        // one of the three names; otherwise the lookups at Position below throw
        // IndexOutOfBoundsException.
        ArrayList<HashMap<String, String>> AList = new ArrayList<HashMap<String, String>>();

        // Each ListN uses ListN_en, _tc or _sc and takes its title from index N-1 of the matching
        // name list, so List3 in English uses List3_en and name_en.get(2).
        if(List.equals("List1")){        	
            if (A_Main.lang.equals("English")) {
            	AList = Portfolio.List1_en;
            	title.setText(Portfolio.name_en.get(0));
            }else if (A_Main.lang.equals("繁體中文")) {
            	AList = Portfolio.List1_tc;
            	title.setText(Portfolio.name_tc.get(0));
            }else if (A_Main.lang.equals("简体中文"))  {
            	AList = Portfolio.List1_sc;
            	title.setText(Portfolio.name_sc.get(0));
       }      
    }else if(List.equals("List2")){
            if (A_Main.lang.equals("English")) {
            	AList = Portfolio.List2_en;
            	title.setText(Portfolio.name_en.get(1));
            }else if (A_Main.lang.equals("繁體中文")) {
            	AList = Portfolio.List2_tc;
            	title.setText(Portfolio.name_tc.get(1));
            }else if (A_Main.lang.equals("简体中文"))  {
            	AList = Portfolio.List2_sc;
            	title.setText(Portfolio.name_sc.get(1));
       }      
    }else if(List.equals("List3")){
        if (A_Main.lang.equals("English")) {
        	AList = Portfolio.List3_en;
        	title.setText(Portfolio.name_en.get(2));
        }else if (A_Main.lang.equals("繁體中文")) {
        	AList = Portfolio.List3_tc;
        	title.setText(Portfolio.name_tc.get(2));
        }else if (A_Main.lang.equals("简体中文"))  {
        	AList = Portfolio.List3_sc;
        	title.setText(Portfolio.name_sc.get(2));
   }      
}else if(List.equals("List4")){
    if (A_Main.lang.equals("English")) {
    	AList = Portfolio.List4_en;
    	title.setText(Portfolio.name_en.get(3));
    }else if (A_Main.lang.equals("繁體中文")) {
    	AList = Portfolio.List4_tc;
    	title.setText(Portfolio.name_tc.get(3));
    }else if (A_Main.lang.equals("简体中文"))  {
    	AList = Portfolio.List4_sc;
    	title.setText(Portfolio.name_sc.get(3));
}      
}else if(List.equals("List5")){
    if (A_Main.lang.equals("English")) {
    	AList = Portfolio.List5_en;
    	title.setText(Portfolio.name_en.get(4));
    }else if (A_Main.lang.equals("繁體中文")) {
    	AList = Portfolio.List5_tc;
    	title.setText(Portfolio.name_tc.get(4));
    }else if (A_Main.lang.equals("简体中文"))  {
    	AList = Portfolio.List5_sc;
    	title.setText(Portfolio.name_sc.get(4));
}      
}
               
        // Each entry is a map whose properties, region and image_url keys feed the two text views
        // and the image.
        properties.setText(AList.get(Position).get("properties"));
        region.setText(AList.get(Position).get("region"));

        String filepath = AList.get(Position).get("image_url");
        if (filepath!=null&&(!filepath.equals(""))) {	

            // Only the part after the last slash names the local copy, so ".../img/a.jpg" gives
            // "a.jpg" under ALBUM_PATH; with no slash lastIndexOf gives -1 and the whole string is
            // kept.
            String filename = filepath.substring(filepath.lastIndexOf("/")+1);
            File f = new File (ALBUM_PATH + filename);

            // A partly downloaded or broken file does not decode and shows no image.
            Bitmap bm = f.exists() ? BitmapFactory.decodeFile(ALBUM_PATH + filename) : null;
            if(bm != null){

                int bmwidth = bm.getWidth();
                int bmheight = bm.getHeight();
                // scale the image to a width of 200 px
                float x = (float)200/(float)bmwidth;
                Matrix matrix = new Matrix();
                matrix.postScale(x, x);
                bMap = Bitmap.createBitmap(bm, 0, 0, bmwidth, bmheight, matrix, true);
                // The source is freed at once, unless at 200 px wide the copy is the source
                // itself; only the scaled copy in bMap is kept and freed in onDestroy.
                if(bMap != bm)
                    bm.recycle();
                image.setImageBitmap(bMap);  

            } else 
                image.setImageBitmap(null);	        
        } else  
            image.setImageBitmap(null);            
    }
}

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {  

        int action = ev.getAction();
        switch(action) {
        // The activity closes on finger lift, not on touch down, and the event is still passed to
        // super below.
        case MotionEvent.ACTION_UP:
            this.finish();
            break;
        case MotionEvent.ACTION_DOWN: break;	
    }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onDestroy(){
        // The isRecycled check keeps a bitmap from being recycled twice, and clearing the field
        // drops the last reference held here.
        if(bMap!=null&&(!bMap.isRecycled()))
        {
            bMap.recycle();  
            bMap=null;
        }
        super.onDestroy();
    }
}
