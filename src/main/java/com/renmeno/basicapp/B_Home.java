/*
 * Runs the home screen: a banner image that advances on a two-second timer or on a horizontal
 * swipe, and the five newest news items in the language held by A_Main.lang. Count is the shared
 * banner cursor: the timer Runnable and the touch listener change it, and SetBanners maps it onto
 * Banner.image_url_en with a modulo, decoding and caching each bitmap through initialBanners on
 * first use. onResume rebuilds and sorts the three language lists from News each time the screen
 * returns, and restarts the timer that onPause stops. A tapped row is recorded as read in shared
 * preferences and opens C_Page with the item's index.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeno.Data.Banner;
import com.renmeno.Data.News;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class B_Home extends Activity implements AdapterView.OnItemClickListener{

	
    /**
     * Preferences file "SP" holding one boolean per read news item; it is static and assigned
     * again by each onCreate.
     */
    static SharedPreferences sp;	
    /**
     * Static, so shared by every instance of this screen; while true, a timer run does nothing and
     * does not repost itself, which ends the rotation.
     */
    static boolean isPause = false;
	
	Context ctx; 
	ListView List;
	ImageView IBanner;
	TextView Text;
	
	/**
	 * X of the previous touch event; each move is measured against it, so the 50 pixel threshold
	 * applies to the distance between two successive events, not to the whole gesture.
	 */
	float xpos = 0;
	float xposb = 0;
	/**
	 * click is set on finger down and cleared after one swipe step, so one gesture moves the
	 * banner at most once; clicked tells the next timer run to skip its advance.
	 */
	boolean click = false;
	boolean clicked = false;
	private Handler handler = new Handler();
	View.OnTouchListener listen1;
	/**
	 * Full sorted lists per language, kept as fields because onItemClick reads the "order" of a
	 * tapped row from them.
	 */
	ArrayList<HashMap<String, String>> HList_en;
	ArrayList<HashMap<String, String>> HList_tc;
	ArrayList<HashMap<String, String>> HList_sc;
	/**
	 * Banner cursor; the shown banner is Count % number of banners. It starts at 100 and the timer
	 * wraps it from 200 back to 100, so it stays non-negative unless backward swipes outnumber
	 * forward steps by more than 100; Java's % of a negative Count is negative.
	 */
	int Count = 100;


    final String ALBUM_PATH = Z_Link.ALBUM_PATH;
	
	// Rotates the banner every 2 seconds; skips one step right after a swipe
	private Runnable updateTimer = new Runnable() {
		   // Runs on the main thread. When a swipe has set clicked, it only clears the flag and
		   // reposts, so the next automatic change comes two seconds after the swipe. Example with
		   // three banners: Count 101 shows index 2, then 102 shows index 0.
		   public void run() {
			  if (!isPause)
			  {
				  if (!clicked)
				  {
					  Count++;
					  SetBanners();
					  // The banner for 200 is shown before the reset, and the next run shows 101.
					  if (Count==200)
					  {
						  Count=100;
					  }
					  handler.postDelayed(this, 2000);
				  }
				  else
				  {
					  clicked = false;
					  handler.postDelayed(this, 2000);
				  }
			  }  
		   }
    };
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	    setContentView(R.layout.b_home);
	    
	    Text = (TextView)findViewById(R.id.Text);
	    IBanner = (ImageView)findViewById(R.id.Banner);
	    List = (ListView)findViewById(R.id.List);
	    
	    ctx = this;
	    sp = ctx.getSharedPreferences("SP", MODE_PRIVATE);
      
	    
	    // A move of more than 50 pixels to the right steps Count back; one of more than 50 to the
	    // left steps it forward. The timer is then removed and posted at once, and because clicked
	    // is true that immediate run only reschedules, restarting the two-second interval.
	    listen1 = new View.OnTouchListener()
	    {
	    	public boolean onTouch(View v, MotionEvent ev)
	    	{
	    		final int action = ev.getAction();
	    		switch(action)
	    		{
	    		
	    			// The down event ends in the return true after the switch, so later events of
	    			// the gesture keep reaching this listener.
	    			case MotionEvent.ACTION_DOWN:
	    				
	    				xpos = ev.getX();
	    				xposb = xpos;
	    				click = true;
	    				break;
	
	    			case MotionEvent.ACTION_UP:
	    	
	    				break;
	    				
	    			case MotionEvent.ACTION_MOVE:
	    				float xd = ev.getX()-xpos;
	    				
	    				if (click)
	    				{
	    					if (xd>50)
	    					{
	    					  handler.removeCallbacks(updateTimer, null);
	    					  Count--;
	    					  SetBanners();
	    					  click = false;
	    					  clicked = true;
	    					  handler.post(updateTimer);
	    					}
	    					if (xd<-50)
	    					{
	    					  handler.removeCallbacks(updateTimer, null);
		    				  Count++;
		    				  SetBanners();
	    					  click = false;
	    					  clicked = true;
	    					  handler.post(updateTimer);
	    					}	    	 
	    				 }
	    				xpos = ev.getX();
	    			
	    				return false;
	    		}
	    		return true;
	    	}
	    };
	    
	    IBanner.setOnTouchListener(listen1);

	    // The first banner appears when this queued run executes; onResume removes it and posts it
	    // again, so only one copy stays queued.
	    initialInterface();  
	    handler.post(updateTimer);

	
	}
	
	@Override
	protected void onResume() {
		
		Common.debug("B_Home","onResume");	
		
	    isPause = false;
	    // Restarts the rotation that onPause stopped; removing any queued run first keeps one timer.
	    handler.removeCallbacks(updateTimer, null);
	    handler.post(updateTimer);
	    
		// Each entry records its index in the News list as "order", which survives the sort and
		// maps a shown row back to its News item.
		HList_en = new ArrayList<HashMap<String, String>>();
		HList_tc = new ArrayList<HashMap<String, String>>();
		HList_sc = new ArrayList<HashMap<String, String>>();
    
	    for ( int i = 0; i < News.List_en.size(); i++ ) {
	      HashMap<String, String> hitem1 = new HashMap<String, String>();
	      hitem1.put( "item_name", News.List_en.get(i).get("item_name") );
	      hitem1.put( "item_datetime", News.List_en.get(i).get("item_datetime"));
	      hitem1.put( "order", String.valueOf(i));
	      HList_en.add( hitem1 );
	    }
	    for ( int i = 0; i < News.List_tc.size(); i++ ) {
	      HashMap<String, String> hitem2 = new HashMap<String, String>();
	      hitem2.put( "item_name", News.List_tc.get(i).get("item_name") );
	      hitem2.put( "item_datetime", News.List_tc.get(i).get("item_datetime"));
	      hitem2.put( "order", String.valueOf(i));
	      HList_tc.add( hitem2 );
	    }
	    for ( int i = 0; i < News.List_sc.size(); i++ ) {
	      HashMap<String, String> hitem3 = new HashMap<String, String>();
	      hitem3.put( "item_name", News.List_sc.get(i).get("item_name") );
	      hitem3.put( "item_datetime", News.List_sc.get(i).get("item_datetime"));
	      hitem3.put( "order", String.valueOf(i));
	      HList_sc.add( hitem3 );
	    }

	    // Sort each list newest first by date, then by time
	    for (int i = 1; i< HList_en.size(); i++)
	    {
    	   // Bubble sort: n-1 passes over adjacent pairs, swapping when the earlier entry is
    	   // older, so the newest ends first. The swap builds two new maps rather than swapping
    	   // references. Lists of zero or one entry skip the loops.
    	   for (int j = 1; j< HList_en.size(); j++)
    	   {
    		   
    		   String item_datetime1 = HList_en.get(j-1).get("item_datetime");
    		   String item_datetime2 = HList_en.get(j).get("item_datetime");
    		   
    		   // The test is strict, so entries with equal date and time keep their relative
    		   // order.
    		   if (GetDate(item_datetime1)<GetDate(item_datetime2) || ((GetDate(item_datetime1)==GetDate(item_datetime2) && (GetTime(item_datetime1)<GetTime(item_datetime2)))))
    		   {

    			   HashMap<String, String> hitemr1 = new HashMap<String, String>();
    			   hitemr1.put( "item_name", HList_en.get(j-1).get("item_name") );
    			   hitemr1.put( "item_datetime", HList_en.get(j-1).get("item_datetime"));
    			   hitemr1.put( "order", HList_en.get(j-1).get("order"));
    			   HashMap<String, String> hitemr2 = new HashMap<String, String>();
    			   hitemr2.put( "item_name", HList_en.get(j).get("item_name") );
    			   hitemr2.put( "item_datetime", HList_en.get(j).get("item_datetime"));
    			   hitemr2.put( "order", HList_en.get(j).get("order"));
    			   HList_en.set(j-1, hitemr2);
    			   HList_en.set(j, hitemr1);
    		   }
    	   }
	    }
	    
	    // Same sort for the traditional Chinese list; the next one sorts the simplified Chinese
	    // list.
	    for (int i = 1; i< HList_tc.size(); i++)
	    {
    	   for (int j = 1; j< HList_tc.size(); j++)
    	   {
    		   String item_datetime1 = HList_tc.get(j-1).get("item_datetime");
    		   String item_datetime2 = HList_tc.get(j).get("item_datetime");
    		   
    		   if (GetDate(item_datetime1)<GetDate(item_datetime2) || ((GetDate(item_datetime1)==GetDate(item_datetime2) && (GetTime(item_datetime1)<GetTime(item_datetime2)))))
    		   {

    			   HashMap<String, String> hitemr1 = new HashMap<String, String>();
    			   hitemr1.put( "item_name", HList_tc.get(j-1).get("item_name") );
    			   hitemr1.put( "item_datetime", HList_tc.get(j-1).get("item_datetime"));
    			   hitemr1.put( "order", HList_tc.get(j-1).get("order"));
    			   HashMap<String, String> hitemr2 = new HashMap<String, String>();
    			   hitemr2.put( "item_name", HList_tc.get(j).get("item_name") );
    			   hitemr2.put( "item_datetime", HList_tc.get(j).get("item_datetime"));
    			   hitemr2.put( "order", HList_tc.get(j).get("order"));
    			   HList_tc.set(j-1, hitemr2);
    			   HList_tc.set(j, hitemr1);
    		   }
    	   }
	    }	    
	    for (int i = 1; i< HList_sc.size(); i++)
	    {
    	   for (int j = 1; j< HList_sc.size(); j++)
    	   {
    		   String item_datetime1 = HList_sc.get(j-1).get("item_datetime");
    		   String item_datetime2 = HList_sc.get(j).get("item_datetime");
    		   
    		   if (GetDate(item_datetime1)<GetDate(item_datetime2) || ((GetDate(item_datetime1)==GetDate(item_datetime2) && (GetTime(item_datetime1)<GetTime(item_datetime2)))))
    		   {

    			   HashMap<String, String> hitemr1 = new HashMap<String, String>();
    			   hitemr1.put( "item_name", HList_sc.get(j-1).get("item_name") );
    			   hitemr1.put( "item_datetime", HList_sc.get(j-1).get("item_datetime"));
    			   hitemr1.put( "order", HList_sc.get(j-1).get("order"));
    			   HashMap<String, String> hitemr2 = new HashMap<String, String>();
    			   hitemr2.put( "item_name", HList_sc.get(j).get("item_name") );
    			   hitemr2.put( "item_datetime", HList_sc.get(j).get("item_datetime"));
    			   hitemr2.put( "order", HList_sc.get(j).get("order"));
    			   HList_sc.set(j-1, hitemr2);
    			   HList_sc.set(j, hitemr1);
    		   }
    	   }
	    }
	    
	    // Trimmed copies handed to the adapter; a list shorter than five is copied whole.
	    ArrayList<HashMap<String, String>> nHList_en = new ArrayList<HashMap<String, String>>();
	    ArrayList<HashMap<String, String>> nHList_tc = new ArrayList<HashMap<String, String>>();
	    ArrayList<HashMap<String, String>> nHList_sc = new ArrayList<HashMap<String, String>>();
	   
	    // Keep only the five newest items
	    for (int i = 0; i<5 && i<HList_en.size(); i++)
	    {
	      HashMap<String, String> nhitem1 = new HashMap<String, String>();
	      nhitem1.put( "item_name", HList_en.get(i).get("item_name") );
	      nhitem1.put( "item_datetime", HList_en.get(i).get("item_datetime"));
	      nhitem1.put( "order", HList_en.get(i).get("order"));
	      nHList_en.add( nhitem1 );	    		
	    }
	    for (int i = 0; i<5 && i<HList_tc.size(); i++)
	    {
	      HashMap<String, String> nhitem2 = new HashMap<String, String>();
	      nhitem2.put( "item_name", HList_tc.get(i).get("item_name") );
	      nhitem2.put( "item_datetime", HList_tc.get(i).get("item_datetime"));
	      nhitem2.put( "order", HList_tc.get(i).get("order"));
	      nHList_tc.add( nhitem2 );	    		
	    }
	    
	    for (int i = 0; i<5 && i<HList_sc.size(); i++)
	    {
	      HashMap<String, String> nhitem3 = new HashMap<String, String>();
	      nhitem3.put( "item_name", HList_sc.get(i).get("item_name") );
	      nhitem3.put( "item_datetime", HList_sc.get(i).get("item_datetime"));
	      nhitem3.put( "order", HList_sc.get(i).get("order"));
	      nHList_sc.add( nhitem3 );	    		
	    }
	    
	    // Greeting and adapter follow A_Main.lang; a value matching none of the three labels
	    // leaves the text and list as they were.
	    if (A_Main.lang.equals("English"))
	    {
	       Text.setText(getString(R.string.a_hello_en));
		   List.setAdapter(new B_Home_Adapter(this, nHList_en));
	    }
	    else if (A_Main.lang.equals("繁體中文"))
	    {
	       Text.setText(getString(R.string.a_hello_tc));
		   List.setAdapter(new B_Home_Adapter(this, nHList_tc));
	    }
	    else if (A_Main.lang.equals("简体中文"))
	    {
	       Text.setText(getString(R.string.a_hello_sc));
		   List.setAdapter(new B_Home_Adapter(this, nHList_sc));
	    }
   
	    List.setOnItemClickListener(this);
	    // A transparent cache color hint keeps what lies behind the list visible while it scrolls,
	    // instead of a solid fill.
	    List.setCacheColorHint(Color.TRANSPARENT);
	    List.setAlwaysDrawnWithCacheEnabled(true);
	    
		super.onResume();
	}

	/**
	 * Turns the first ten characters, a yyyy-MM-dd date, into one integer by dropping the dashes,
	 * so larger numbers are later dates. A string shorter than ten characters throws
	 * StringIndexOutOfBoundsException; non-digits throw NumberFormatException.
	 */
	public int GetDate(String date)
	{
		return Integer.valueOf(date.substring(0,10).replaceAll("-","")).intValue();
	}
	
	/**
	 * Reads characters 11 to 18, an HH:mm:ss time, the same way: 08:05:30 becomes 80530. The
	 * string needs at least 19 characters.
	 */
	public int GetTime(String date)
	{
		return Integer.valueOf(date.substring(11,19).replaceAll(":","")).intValue();
	}
	
    /**
     * Sets the list background and gives the root layout the background shared through
     * A_Main.background.
     */
    private void initialInterface() 
    {
    	List.setBackgroundResource(R.drawable.data_home);
    	Log.d("initialInterface","Count: 2");
    	findViewById(R.id.ll_b_home).setBackgroundDrawable(A_Main.background);
    	Log.d("initialInterface","Count: 3");
    }
	

	/**
	 * Decodes and caches one banner: it builds the local path from the URL's last segment and,
	 * only if that file exists and Banner.banners has no entry under its name, loads it, resizes
	 * it to 1000 by 500 and stores a copy scaled to screen width. A null or empty URL, a missing
	 * file or an existing entry leaves the cache untouched.
	 */
	private void initialBanners(int index)
	{
		
		String filepath = Banner.image_url_en.get(index);
		if (filepath != null && !filepath.equals(""))
		{
			String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
			File myCaptureFile = new File(ALBUM_PATH+fileName);
			
	    	if (myCaptureFile.exists())
	    	{
	    		if (!Banner.banners.containsKey(fileName))
	    		{
	    			Bitmap bm = null;
	    			
	    			Log.d("test", ALBUM_PATH+fileName) ;

	    			if (bm == null)
	    			{
	    			    ImageLoader imageLoader = new ImageLoader(this);
	    			    bm = imageLoader.getImageFromFile(ALBUM_PATH+fileName);
	    			    // A partly downloaded or broken file does not decode and is not cached.
	    			    if (bm == null)
	    			    	return;
	    			    // Fixing the size first gives every banner the same 2:1 shape before the
	    			    // width scaling below.
	    			    bm = Bitmap.createScaledBitmap(bm, 1000, 500, true);
	    			}
	    			int bmwidth = bm.getWidth();
	    			int bmheight = bm.getHeight();
	    			
	    			// Scale the banner to the screen width
	    			DisplayMetrics dm = new DisplayMetrics();
	    			getWindowManager().getDefaultDisplay().getMetrics(dm);
	    			// The width is 1000 here, so a 1080-pixel-wide screen gives scale 1.08 and a
	    			// 1080 by 540 bitmap.
	    			float scale = (float) dm.widthPixels / (float) bmwidth;
	    			
	    			Matrix matrix = new Matrix();
	    			matrix.postScale(scale, scale);
	    			// Cached under the file name, which SetBanners uses to look it up.
	    			Banner.add_banner_image(fileName, Bitmap.createBitmap(bm, 0, 0, bmwidth, bmheight, matrix, true));
	    		}
	    	}
		}
        System.gc();	        
	}
	
    /**
     * Doubles the factor while both half-sizes divided by it stay above the request. For a 4000 by
     * 3000 image and a 1000 by 500 request, half-sizes are 2000 and 1500; at factor 2 the width
     * gives 1000, not above 1000, so 2 is returned. An image within the request returns 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
     // Raw height and width of image
     final int height = options.outHeight;
     final int width = options.outWidth;
     int inSampleSize = 1;

     if (height > reqHeight || width > reqWidth) {

         // Calculate ratios of height and width to requested height and width
         final int halfHeight = height / 2;
         final int halfWidth = width / 2;

         // Calculate the largest inSampleSize value that is a power of 2 and keeps both
         // height and width larger than the requested height and width.
         while ((halfHeight / inSampleSize) > reqHeight
                 && (halfWidth / inSampleSize) > reqWidth) {
             inSampleSize *= 2;
         }
     }

     return inSampleSize;
    }
	

	
	/**
	 * Shows the banner at Count % banner count, decoding and caching it first through
	 * initialBanners. With no banner URLs, an empty one, or no local file, the image view is
	 * cleared.
	 */
	private void SetBanners()
	{

	    String filepath = "";
	    if (Banner.image_url_en.size()>0)
	    {
	      filepath = Banner.image_url_en.get(Count % Banner.image_url_en.size());
	    }
		    
		   
		if (filepath != null && !filepath.equals(""))
		{
		    String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
		    Log.d("SetBanners", fileName);
		        
		    initialBanners(Count % Banner.image_url_en.size());
		    
	    	File myCaptureFile = new File(ALBUM_PATH+fileName);
	    	if (myCaptureFile.exists())
	    	{
	    		// If decoding failed, initialBanners added nothing under this name.
	    		IBanner.setImageBitmap(Banner.banners.get(fileName));
	    		IBanner.invalidate();
	    	}
	    	else
	    	{
	    		Log.d("SetBanners", "2");
	    		IBanner.setImageBitmap(null);
	    	}
		}
		else
		{
			Log.d("SetBanners", "3");
			IBanner.setImageBitmap(null);
		}
	}
	
	public void onItemClick(AdapterView<?> parent, View v, int position, long id)
	{

			    // Position indexes the list shown in the current language, and its "order" maps back
			    // to the item's index, the same in each News list. That index string is passed on to
			    // C_Page.
			    String sposition =  (A_Main.lang.equals("繁體中文") ? HList_tc : A_Main.lang.equals("简体中文") ? HList_sc : HList_en).get(position).get("order");
			    // Mark the item as read
			    if (!sp.getBoolean("item_id"+News.List_en.get(Integer.valueOf(sposition)).get("item_id"), false))
			    {
			    	// The key joins "item_id" with the item's id from the English list, so read
			    	// state is the same whichever language is shown; the check above skips the
			    	// write when the item is already marked.
			    	SharedPreferences.Editor editor = sp.edit();
				    editor.putBoolean("item_id"+News.List_en.get(Integer.valueOf(sposition)).get("item_id"), true);
				    editor.commit();
			    }
			    
			    // CLEAR_TOP closes the activities above an existing C_Page in this task instead of
			    // stacking another copy on top.
			    Intent intent = new Intent().setClass(B_Home.this, C_Page.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			    // The index travels as a String, as read from "order".
			    intent.putExtra("Position", sposition );
			    startActivity(intent);

		 		
	   }
	
	/**
	 * Back asks for confirmation instead of leaving. Confirming ends the whole app process
	 * directly rather than finishing this screen; cancelling just closes the dialog.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
	    {
			new AlertDialog.Builder(this)
			.setTitle("離開提示")
			.setMessage("確定要離開嗎？")
			.setPositiveButton("確定", new DialogInterface.OnClickListener(){      	      
		        public void onClick(DialogInterface dialog, int whichButton){   
	        		   android.os.Process.killProcess(android.os.Process.myPid());
	               }   
			}).setNegativeButton("取消",new DialogInterface.OnClickListener() {  
		              public void onClick(DialogInterface dialog, int which){  	              		          
		              }  
			}).show(); 
			// The key is consumed, so the default back handling does not close the screen.
			return true;
	    }
		// Other keys keep the default handling.
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onPause() {
		
		Common.debug("B_Home","onPause");
		// Stops the rotation until onResume restarts it. isPause also makes any run that is already
		// queued return without reposting.
		handler.removeCallbacks(updateTimer, null);
		isPause = true;
		System.gc();
		
		super.onPause();
	}
	
	@Override
	public void onDestroy() {
		
		// Only logs before the default teardown; stopping the timer is left to onPause.
		Common.debug("B_Home","onDestroy");
		super.onDestroy();
	}
}
