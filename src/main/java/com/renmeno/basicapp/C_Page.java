/*
 * Displays one news item chosen by the Position extra from the current language's News list: its
 * name, description, the first ten characters of item_datetime and an image read from the local
 * album folder, scaled to 300 px high. Items whose News.List_record flag is set have a gallery:
 * Count 0 is the item's own image and 1..n are the entries stored under "image_url"+Position in
 * News.List_images_en. The arrow views or a horizontal swipe step Count and call SetImage, which
 * uses checkcount to keep Count in range. Back, by button or key, returns to A_Main with "list3"
 * selected, and onDestroy recycles both bitmaps.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renmeno.Data.News;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class C_Page extends Activity implements View.OnClickListener,View.OnTouchListener {

	ArrayList<HashMap<String, String>> AList;
	int Position;

	TextView ptitle;
	TextView pdescription;
	TextView pdate;
	ImageView pnext;
	ImageView ppre;
	ImageView image;
	LinearLayout L1;
	LinearLayout L2;
	LinearLayout Lnext;
	LinearLayout Lpre;
	LinearLayout.LayoutParams LP;
	TextView title;
	Button btn1;
	/**
	 * Static so the arrow drawables are loaded once and shared by every instance of this page.
	 */
	static Drawable dpNext;
	static Drawable dpPre;
	
	/**
	 * Image for items without a gallery; imageBMap holds the current gallery image instead.
	 */
	Bitmap pageBMap;
	
	boolean click = false;
	float xpos = 0;
	float xposb = 0;
	String imagepath;
	Bitmap imageBMap;
	/**
	 * Gallery index: 0 for the item's own image, k for entry k-1 of the image list.
	 */
	int Count = 0;
	String fileName;
	/**
	 * Prepended directly to the file name, so it must end with its own separator.
	 */
	final String ALBUM_PATH = Z_Link.ALBUM_PATH;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_page);
		
		// The extra must be a decimal string that indexes both AList and News.List_record.
		Position = Integer.valueOf(getIntent().getStringExtra("Position"));

		title = (TextView) findViewById(R.id.title);
		ptitle = (TextView) findViewById(R.id.ptitle);
		pdescription = (TextView) findViewById(R.id.pdescription);
		pdate = (TextView) findViewById(R.id.pdate);
		
		image = (ImageView) findViewById(R.id.pimage);
		image.setOnTouchListener(this);
		
		L1 = (LinearLayout) findViewById(R.id.l1);
		L2 = (LinearLayout) findViewById(R.id.l2);
		L1.bringToFront();
		L2.bringToFront();

		Lpre = (LinearLayout) findViewById(R.id.lpre);
		Lnext = (LinearLayout) findViewById(R.id.lnext);
		ppre = (ImageView) findViewById(R.id.ppre);
		pnext = (ImageView) findViewById(R.id.pnext);
		ppre.setOnClickListener(this);
		pnext.setOnClickListener(this);
		LP = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		
		btn1 = (Button) findViewById(R.id.btn1);
		btn1.setOnClickListener(this);
		btn1.setText("Back");
		btn1.setTextColor(Color.WHITE);

		AList = new ArrayList<HashMap<String, String>>();
		if (A_Main.lang.equals("English")) {
			title.setText(News.cat_name_en.get(0));
			AList = News.List_en;
		} else if (A_Main.lang.equals("繁體中文")) {
			title.setText(News.cat_name_tc.get(0));
			AList = News.List_tc;
		} else if (A_Main.lang.equals("简体中文")) {
			title.setText(News.cat_name_sc.get(0));
			AList = News.List_sc;
		}
		ptitle.setText(AList.get(Position).get("item_name"));
		pdescription.setText(AList.get(Position).get("item_desc"));
		// item_datetime must have at least ten characters; only that prefix is shown.
		String date = AList.get(Position).get("item_datetime").substring(0, 10);
		pdate.setText(date);
		
		// Without a gallery both arrow containers shrink to 0 by 0 and only the main image loads,
		// into pageBMap.
		if(!News.List_record.get(Position)){
			Lpre.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			Lnext.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			
			String filepath = AList.get(Position).get("item_image_url");
			if(filepath!=null && !filepath.equals("")){
				// Only the part after the last slash of the URL is used, so the image is found by
				// file name in the album folder.
				String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
				File myCaptureFile = new File(ALBUM_PATH+fileName);
				// A partly downloaded or broken file does not decode and shows no image.
				Bitmap bm = myCaptureFile.exists() ? BitmapFactory.decodeFile(ALBUM_PATH+fileName) : null;
				if(bm!=null){
					int width = bm.getWidth();
					int height = bm.getHeight();
					// Scales both sides by 300/height to keep the aspect ratio: a 600x400 bitmap
					// becomes 450x300.
					float scale = (float) 300/height;
					Matrix matrix = new Matrix();
					matrix.postScale(scale, scale);
					pageBMap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
					// The source bitmap is freed once the scaled copy exists, unless at 300 px high
					// the copy is the source itself.
					if(pageBMap!=bm)
						bm.recycle();
					image.setImageBitmap(pageBMap);
				}else{
					image.setImageBitmap(null);
				}
				
			}else{
				image.setImageBitmap(null);
				
			}
			
		}else{
			SetImage();
		}
		
		initialInterface();
	}

	private void SetImage() {
		String filepath;
		
		// Clamps Count and sets the arrows before the image is chosen, so the index used below is
		// in range.
		checkcount();
		
		// The previous gallery bitmap is freed before a new one replaces it.
		if(imageBMap!=null && !imageBMap.isRecycled()){
			imageBMap.recycle();
			imageBMap = null;
		}
		
		if (Count == 0) {
			filepath = AList.get(Position).get("item_image_url");
			
		} else {
			// The English image list is read whatever the language; Count 3 reads entry 2.
			filepath = News.List_images_en.get("image_url" + Position).get(Count - 1).toString();
		}
		
		if(filepath!=null && !filepath.equals("")){
		    String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
		    File myCaptureFile = new File(ALBUM_PATH+fileName);
		    Bitmap bm = myCaptureFile.exists() ? BitmapFactory.decodeFile(ALBUM_PATH+fileName) : null;
		    if(bm!=null){
			    int width = bm.getWidth();
			    int height = bm.getHeight();
			    float scale = (float) 300/height;
			    Matrix matrix = new Matrix();
			    matrix.postScale(scale, scale);
			    imageBMap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
			    if(imageBMap!=bm)
					bm.recycle();
				image.setImageBitmap(imageBMap);
		    }else{
		    	image.setImageBitmap(null);
		    }
		}else{
			image.setImageBitmap(null);
		}
	}

	/**
	 * Number of extra images for this item, which is also the highest allowed Count.
	 */
	public int sumofcount() {
		return News.List_images_en.get("image_url" + Position).size();
	}

	public void checkcount() {

		// With three extra images: Count -1 becomes 0 and hides the previous arrow, 1 and 2 show
		// both, and 4 becomes 3 and hides the next arrow.
		if (Count < 0) {
			Count = 0;
		}
		if (Count > sumofcount()) {
			Count = sumofcount();
		}

		if (Count == 0) {
			Lpre.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
			Lnext.setLayoutParams(LP);
		} else if (Count == sumofcount()) {
			Lpre.setLayoutParams(LP);
			Lnext.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
		} else {
			Lpre.setLayoutParams(LP);
			Lnext.setLayoutParams(LP);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == btn1) {
			// CLEAR_TOP brings an existing A_Main forward and closes the activities above it; the
			// static glist is set before the start.
			Intent intent = new Intent().setClass(this, A_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			A_Main.glist = "list3";

			startActivity(intent);
			this.finish();
		} else if (v == ppre) {
			Count--;
			SetImage();
		} else if (v == pnext) {
			Count++;
			SetImage();
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key leads to the same A_Main start as btn1, and the event is still passed on to
		// the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent().setClass(this, A_Main.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			A_Main.glist = "list3";

			startActivity(intent);
			this.finish();
		}
		return super.onKeyDown(keyCode, event);
	}


	
	
	@Override
	public void onPause(){
		Common.debug("C_Page", "onPause");
		super.onPause();
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		// Swipes are handled only on the image of an item with a gallery; all other touches are
		// consumed.
		if (v == image && News.List_record.get(Position)) {

			final int action = ev.getAction();

			switch (action) {
			// Returning true for the down event keeps the following move events coming to this
			// listener.
			case MotionEvent.ACTION_DOWN:
				xpos = ev.getX();
				xposb = xpos;
				click = true;

				break;
			case MotionEvent.ACTION_MOVE:

				// a horizontal drag of more than 30px flips to the previous/next image
				float sum = ev.getX() - xpos;

				// Because xpos is reset after every move event, sum is the change since the
				// previous event, so one event must cover more than 30 px: a jump from x 100 to
				// 140 shows the previous image. Clearing click allows only one flip per press.
				if (click) {
					if (sum > 30) {
						Count--;
						SetImage();
						click = false;
					}
					if (sum < -30) {
						Count++;
						SetImage();
						click = false;
					}
				}

				xpos = ev.getX();

				// Move events return false, leaving them unconsumed.
				return false;
			}
		}
		return true;
	}
	
	/**
	 * Fills both arrow images from the static cache and sets the page background from
	 * A_Main.background.
	 */
	private void initialInterface(){
		
		ImageView iv_ppre = (ImageView)findViewById(R.id.ppre);
		if(dpPre==null)
			dpPre = getResources().getDrawable(R.drawable.previous_item);
		iv_ppre.setImageDrawable(dpPre);
		
		ImageView iv_pnext = (ImageView)findViewById(R.id.pnext);
		if(dpNext==null)
			dpNext = getResources().getDrawable(R.drawable.next_item);
		iv_pnext.setImageDrawable(dpNext);	
		

		findViewById(R.id.ll_c_page).setBackgroundDrawable(A_Main.background);

	}
	
	@Override
	public void onDestroy(){
		Common.debug("C_Page", "onDestroy");
		// Each bitmap is recycled only if it is still live, and a collection is then requested.
		if(pageBMap!=null && !pageBMap.isRecycled()){
			pageBMap.recycle();
			pageBMap = null;
		}
		if(imageBMap!=null && !imageBMap.isRecycled()){
			imageBMap.recycle();
			imageBMap = null;
		}
		System.gc();
		super.onDestroy();
	}

}
