/*
 * A dialog version of the portfolio detail view, built on the d_dialogs layout with the z_dialogs
 * theme. Callers set List and Position through setlist and setPosition before the dialog is first
 * shown, because onCreate reads them when the dialog is created. For List1 to List5, onCreate
 * fills title, properties, region and a 200 px wide image from the chosen Portfolio entry. It then
 * passes that entry's x_pos and y_pos to C_Map.pointto. A finger lift dismisses the dialog. The
 * owner frees the scaled bitmap by calling release.
 */
package com.renmeno.basicapp;

import android.app.Dialog;
import android.content.Context;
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

public class Z_CDialog extends Dialog {
	/**
	 * The context the dialog was built with, used here only to read string resources.
	 */
	private Context mContext;
	TextView dproperties,dregion,dtitle;
    ImageView dimage;
    /**
     * Read only in onCreate; it stays 0 if setPosition is never called.
     */
    int Position;
	/**
	 * The scaled bitmap shown in dimage; it is freed only by release, not on dismiss.
	 */
	Bitmap bMap;
	/**
	 * Set by setlist. A null value makes onCreate throw at the first equals check.
	 */
	String List;
	final String ALBUM_PATH = Z_Link.ALBUM_PATH;	

    public Z_CDialog(Context context) {
        super(context,R.style.z_dialogs);
        mContext = context;      
    }
          
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_dialogs);  
        
        dtitle = (TextView) findViewById(R.id.dtitle);
        dproperties = (TextView) findViewById(R.id.dproperties);
        dregion = (TextView) findViewById(R.id.dregion);
        dimage = (ImageView)findViewById(R.id.dimage); 

        // For List0 the texts come from resources, the image and region are cleared, and C_Map is
        // not called.
        if (List.equals("List0") ) {
        	dimage.setImageBitmap(null);
        	dregion.setText(null);                            
            if (A_Main.lang.equals("English")) {
            	dtitle.setText(mContext.getString(R.string.gps_title_en));
            	dproperties.setText(mContext.getString(R.string.gps_properties_en));
            }else if (A_Main.lang.equals("繁體中文")) {
            	dtitle.setText(mContext.getString(R.string.gps_title_tc));
            	dproperties.setText(mContext.getString(R.string.gps_properties_tc));
            }else if (A_Main.lang.equals("简体中文"))  {
            	dtitle.setText(mContext.getString(R.string.gps_title_sc));
            	dproperties.setText(mContext.getString(R.string.gps_properties_sc)); 
            }
        } else {        
	        // Replaced only when List is List1 to List5 and A_Main.lang matches one of the three
	        // names; otherwise the get at Position below throws IndexOutOfBoundsException.
	        ArrayList<HashMap<String, String>> AList = new ArrayList<HashMap<String, String>>();
	
	        // ListN uses ListN_en, _tc or _sc and name index N-1, so List5 in 繁體中文 reads List5_tc
	        // and name_tc.get(4).
	        if(List.equals("List1")){        	
	            if (A_Main.lang.equals("English")) {
	            	AList = Portfolio.List1_en;
	            	dtitle.setText(Portfolio.name_en.get(0));
	            }else if (A_Main.lang.equals("繁體中文")) {
	            	AList = Portfolio.List1_tc;
	            	dtitle.setText(Portfolio.name_tc.get(0));
	            }else if (A_Main.lang.equals("简体中文"))  {
	            	AList = Portfolio.List1_sc;
	            	dtitle.setText(Portfolio.name_sc.get(0));
	       }      
	    }else if(List.equals("List2")){
	            if (A_Main.lang.equals("English")) {
	            	AList = Portfolio.List2_en;
	            	dtitle.setText(Portfolio.name_en.get(1));
	            }else if (A_Main.lang.equals("繁體中文")) {
	            	AList = Portfolio.List2_tc;
	            	dtitle.setText(Portfolio.name_tc.get(1));
	            }else if (A_Main.lang.equals("简体中文"))  {
	            	AList = Portfolio.List2_sc;
	            	dtitle.setText(Portfolio.name_sc.get(1));
	       }      
	    }else if(List.equals("List3")){
	        if (A_Main.lang.equals("English")) {
	        	AList = Portfolio.List3_en;
	        	dtitle.setText(Portfolio.name_en.get(2));
	        }else if (A_Main.lang.equals("繁體中文")) {
	        	AList = Portfolio.List3_tc;
	        	dtitle.setText(Portfolio.name_tc.get(2));
	        }else if (A_Main.lang.equals("简体中文"))  {
	        	AList = Portfolio.List3_sc;
	        	dtitle.setText(Portfolio.name_sc.get(2));
	   }      
	}else if(List.equals("List4")){
	    if (A_Main.lang.equals("English")) {
	    	AList = Portfolio.List4_en;
	    	dtitle.setText(Portfolio.name_en.get(3));
	    }else if (A_Main.lang.equals("繁體中文")) {
	    	AList = Portfolio.List4_tc;
	    	dtitle.setText(Portfolio.name_tc.get(3));
	    }else if (A_Main.lang.equals("简体中文"))  {
	    	AList = Portfolio.List4_sc;
	    	dtitle.setText(Portfolio.name_sc.get(3));
	}      
	}else if(List.equals("List5")){
	    if (A_Main.lang.equals("English")) {
	    	AList = Portfolio.List5_en;
	    	dtitle.setText(Portfolio.name_en.get(4));
	    }else if (A_Main.lang.equals("繁體中文")) {
	    	AList = Portfolio.List5_tc;
	    	dtitle.setText(Portfolio.name_tc.get(4));
	    }else if (A_Main.lang.equals("简体中文"))  {
	    	AList = Portfolio.List5_sc;
	    	dtitle.setText(Portfolio.name_sc.get(4));
	}      
	}
	               
	        dproperties.setText(AList.get(Position).get("properties"));
	        dregion.setText(AList.get(Position).get("region"));
	
	        String filepath = AList.get(Position).get("image_url");
	        if (filepath!=null&&(!filepath.equals(""))) {	
	
	            // For example, ".../img/b.png" looks up "b.png" under ALBUM_PATH; with no slash,
	            // lastIndexOf is -1 and the whole string is used.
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
	                // Only the scaled copy in bMap is kept; release frees it. At 200 px wide the
	                // copy is the decoded bitmap itself, which stays.
	                if(bMap != bm)
	                    bm.recycle();
	                dimage.setImageBitmap(bMap);  
	
	            } else 
	            	dimage.setImageBitmap(null);	        
	        } else  
	        	dimage.setImageBitmap(null);
	        
	        // Runs after the views are filled and passes the entry's x_pos and y_pos strings
	        // unchanged; a missing key passes null.
	        C_Map.pointto(AList.get(Position).get("x_pos"), AList.get(Position).get("y_pos"));

        }
    }

    /**
     * Takes effect only if called before the dialog is first created, since only onCreate reads
     * List.
     */
    public void setlist(String id){
    	List = id;
    }
    
    public void setPosition(String id){
    	// Integer.valueOf throws NumberFormatException here, when it is called, for a null or
    	// non-numeric string.
    	Position = Integer.valueOf(id);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {  

        int action = ev.getAction();
        switch(action) {
        case MotionEvent.ACTION_UP:
        	// Dismissing leaves bMap allocated; the event still reaches super after this.
        	dismiss();
            break;
        case MotionEvent.ACTION_DOWN: break;	
    }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Calling it again does nothing, because of the null and isRecycled checks. dimage still
     * refers to bMap, so call it only once the dialog is no longer shown.
     */
    public void release(){
        if(bMap!=null&&(!bMap.isRecycled()))
        {
            bMap.recycle();  
            bMap=null;
        }
    }

}
