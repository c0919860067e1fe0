/*
 * Shows a news list screen in one of three languages, with a thumbnail and a title for each item.
 * onCreate binds the views and opens the "SP" preferences; every onResume rebuilds three row lists
 * from News.List_en, List_tc and List_sc. It tags each row with its source index under "order",
 * sorts the rows newest first and refills News' per-item flags from preferences. It then shows the
 * adapter that matches A_Main.lang. Tapping a row stores a true flag keyed by the English item's
 * id and opens C_Page with the row's source index.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.renmeno.Data.News;

import java.util.ArrayList;
import java.util.HashMap;

public class B_News extends Activity {
	
	ListView List;
	ArrayList<HashMap<String, String>> HList_en;
	ArrayList<HashMap<String, String>> HList_tc;
	ArrayList<HashMap<String, String>> HList_sc;
	B_News_Adapter b_news_adapter_en;
	B_News_Adapter b_news_adapter_sc;
	B_News_Adapter b_news_adapter_tc;
	Context ctx;
	/**
	 * Static, so it is shared by every instance; onCreate assigns it before onResume and the click
	 * listener read it.
	 */
	static SharedPreferences sp;
	TextView title;
	LinearLayout L1;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.b_news);	
    	Log.d("B_News","onCreate");
		title = (TextView)findViewById(R.id.title);
    	List = (ListView) findViewById(R.id.List);
    	L1 = (LinearLayout) findViewById(R.id.L1);
    	ctx = this;
    	sp = ctx.getSharedPreferences("SP", MODE_PRIVATE);
    	findViewById(R.id.ll_b_news).setBackgroundDrawable(A_Main.background);
    }
	protected void onResume(){
		
		// New lists are built on every resume, so changes made to the News lists while away show
		// up when the screen comes back.
		HList_en = new ArrayList<HashMap<String, String>>();
		HList_tc = new ArrayList<HashMap<String, String>>();
		HList_sc = new ArrayList<HashMap<String, String>>();
		
		for (int i=0; i<News.List_en.size(); i++) {
			HashMap<String, String> hitem;
			hitem = new HashMap<String, String>();				
			hitem.put("item_id", News.List_en.get(i).get("item_id"));
			hitem.put("item_name", News.List_en.get(i).get("item_name"));
			hitem.put("item_image_url", News.List_en.get(i).get("item_image_url"));
			hitem.put("item_datetime", News.List_en.get(i).get("item_datetime"));
			// The index in the source list, kept before sorting; it is later used to index
			// News.check and News.List_en, since sorting changes the row positions.
			hitem.put("order", String.valueOf(i));
			HList_en.add(hitem);
		}
		for (int i=0; i<News.List_tc.size(); i++) {
			HashMap<String, String> hitem;
			hitem = new HashMap<String, String>();				
			hitem.put("item_id", News.List_tc.get(i).get("item_id"));
			hitem.put("item_name", News.List_tc.get(i).get("item_name"));
			hitem.put("item_image_url", News.List_tc.get(i).get("item_image_url"));
			hitem.put("item_datetime", News.List_tc.get(i).get("item_datetime"));
			hitem.put("order", String.valueOf(i));
			HList_tc.add(hitem);
		}
		for (int i=0; i<News.List_sc.size(); i++) {
			HashMap<String, String> hitem;
			hitem = new HashMap<String, String>();				
			hitem.put("item_id", News.List_sc.get(i).get("item_id"));
			hitem.put("item_name", News.List_sc.get(i).get("item_name"));
			hitem.put("item_image_url", News.List_sc.get(i).get("item_image_url"));
			hitem.put("item_datetime", News.List_sc.get(i).get("item_datetime"));
			hitem.put("order", String.valueOf(i));
			HList_sc.add(hitem);
		}
		
		// sort each list by date and time, newest first
    	for (int i=1; i<HList_en.size(); i++) {
    		for (int j=1; j<HList_en.size(); j++) {
    			String item_datetime1 = HList_en.get(j-1).get("item_datetime");
    			String item_datetime2 = HList_en.get(j).get("item_datetime");
    			if (GetDate(item_datetime1)<GetDate(item_datetime2) || (GetDate(item_datetime1)==GetDate(item_datetime2) && GetTime(item_datetime1)<GetTime(item_datetime2))) {
        			// The swap copies just these five keys into new maps; any other key in a row
        			// would be dropped here.
        			HashMap<String,String> hitemr1 = new HashMap<String,String>();
        			hitemr1.put("item_id",HList_en.get(j-1).get("item_id"));
        			hitemr1.put("item_name",HList_en.get(j-1).get("item_name"));
        			hitemr1.put("item_image_url",HList_en.get(j-1).get("item_image_url"));
        			hitemr1.put("item_datetime",HList_en.get(j-1).get("item_datetime"));
        			hitemr1.put("order",HList_en.get(j-1).get("order"));
        			HashMap<String,String> hitemr2 = new HashMap<String,String>();
        			hitemr2.put("item_id",HList_en.get(j).get("item_id"));
        			hitemr2.put("item_name",HList_en.get(j).get("item_name"));
        			hitemr2.put("item_image_url",HList_en.get(j).get("item_image_url"));
        			hitemr2.put("item_datetime",HList_en.get(j).get("item_datetime"));
        			hitemr2.put("order",HList_en.get(j).get("order"));
        			HList_en.set(j-1, hitemr2);
        			HList_en.set(j, hitemr1);    					
    			}
    		}
    	}
    	for (int i=1; i<HList_tc.size(); i++) {
    		for (int j=1; j<HList_tc.size(); j++) {
    			String item_datetime1 = HList_tc.get(j-1).get("item_datetime");
    			String item_datetime2 = HList_tc.get(j).get("item_datetime");
    			if (GetDate(item_datetime1)<GetDate(item_datetime2) || (GetDate(item_datetime1)==GetDate(item_datetime2) && GetTime(item_datetime1)<GetTime(item_datetime2))) {
        			HashMap<String,String> hitemr1 = new HashMap<String,String>();
        			hitemr1.put("item_id",HList_tc.get(j-1).get("item_id"));
        			hitemr1.put("item_name",HList_tc.get(j-1).get("item_name"));
        			hitemr1.put("item_image_url",HList_tc.get(j-1).get("item_image_url"));
        			hitemr1.put("item_datetime",HList_tc.get(j-1).get("item_datetime"));
        			hitemr1.put("order",HList_tc.get(j-1).get("order"));
        			HashMap<String,String> hitemr2 = new HashMap<String,String>();
        			hitemr2.put("item_id",HList_tc.get(j).get("item_id"));
        			hitemr2.put("item_name",HList_tc.get(j).get("item_name"));
        			hitemr2.put("item_image_url",HList_tc.get(j).get("item_image_url"));
        			hitemr2.put("item_datetime",HList_tc.get(j).get("item_datetime"));
        			hitemr2.put("order",HList_tc.get(j).get("order"));
        			HList_tc.set(j-1, hitemr2);
        			HList_tc.set(j, hitemr1);    					
    			}
    		}
    	}
    	for (int i=1; i<HList_sc.size(); i++) {
    		for (int j=1; j<HList_sc.size(); j++) {
    			String item_datetime1 = HList_sc.get(j-1).get("item_datetime");
    			String item_datetime2 = HList_sc.get(j).get("item_datetime");
    			if (GetDate(item_datetime1)<GetDate(item_datetime2) || (GetDate(item_datetime1)==GetDate(item_datetime2) && GetTime(item_datetime1)<GetTime(item_datetime2))) {
        			HashMap<String,String> hitemr1 = new HashMap<String,String>();
        			hitemr1.put("item_id",HList_sc.get(j-1).get("item_id"));
        			hitemr1.put("item_name",HList_sc.get(j-1).get("item_name"));
        			hitemr1.put("item_image_url",HList_sc.get(j-1).get("item_image_url"));
        			hitemr1.put("item_datetime",HList_sc.get(j-1).get("item_datetime"));
        			hitemr1.put("order",HList_sc.get(j-1).get("order"));
        			HashMap<String,String> hitemr2 = new HashMap<String,String>();
        			hitemr2.put("item_id",HList_sc.get(j).get("item_id"));
        			hitemr2.put("item_name",HList_sc.get(j).get("item_name"));
        			hitemr2.put("item_image_url",HList_sc.get(j).get("item_image_url"));
        			hitemr2.put("item_datetime",HList_sc.get(j).get("item_datetime"));
        			hitemr2.put("order",HList_sc.get(j).get("order"));
        			HList_sc.set(j-1, hitemr2);
        			HList_sc.set(j, hitemr1);    					
    			}
    		}
    	}
    	// One flag per English item, in English source order; rows from the tc and sc lists also
    	// look up this list by their own "order", so their source index i is read as English item
    	// i.
    	News.clearcheck();
    	for (int i=0; i<News.List_en.size(); i++) {
    		// The key is "item_id" followed by the item's id; a missing key counts as false.
    		News.add_check(sp.getBoolean("item_id"+News.List_en.get(i).get("item_id"), false));
    	}    		
    	
		b_news_adapter_en = new B_News_Adapter(this,HList_en);
		b_news_adapter_tc = new B_News_Adapter(this,HList_tc);
		b_news_adapter_sc = new B_News_Adapter(this,HList_sc);
		// If lang matches none of the three strings, no adapter is set and the title keeps its
		// layout text.
		if(A_Main.lang.equals("English")){
			title.setText(getString(R.string.tab_3_en));
			List.setAdapter(b_news_adapter_en);
		}else if(A_Main.lang.equals("繁體中文")){
			title.setText(getString(R.string.tab_3_tc));
			List.setAdapter(b_news_adapter_tc);
		}else if(A_Main.lang.equals("简体中文")){
			title.setText(getString(R.string.tab_3_sc));
			List.setAdapter(b_news_adapter_sc);
		}    		
		
		List.setCacheColorHint(Color.TRANSPARENT);
		List.setAlwaysDrawnWithCacheEnabled(true);
		List.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
            public void onItemClick (AdapterView<?> parent, View view, int position, long id)
			{
				// The row position is mapped back to the source index through the list shown in the
				// current language, and that index is what gets passed on.
				String sposition = (A_Main.lang.equals("繁體中文") ? HList_tc : A_Main.lang.equals("简体中文") ? HList_sc : HList_en).get(position).get("order");
				// Uses the same key as the refill above, taken from the English item at the source
				// index. News.check is not changed here, so the new flag shows only after the next
				// onResume rebuilds it.
				if (!sp.getBoolean("item_id"+News.List_en.get(Integer.valueOf(sposition)).get("item_id"), false)) {
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("item_id"+News.List_en.get(Integer.valueOf(sposition)).get("item_id"), true);
					// commit writes the change synchronously before the next screen opens.
					editor.commit();
					Log.v("","refresh");
				}
				// CLEAR_TOP brings an existing C_Page instance to the top and finishes the
				// activities above it, rather than stacking another copy.
				Intent intent = new Intent().setClass(B_News.this,C_Page.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				// The index is passed as a String, in the same form as the row's "order" value.
				intent.putExtra("Position", sposition);
				B_News.this.startActivity(intent);
			}
		});
		super.onResume();
	}

	/**
	 * Expects "yyyy-MM-dd ..." at the start; the first ten characters with dashes removed become
	 * an eight-digit yyyyMMdd number, so a larger value is a later day. A shorter string throws
	 * StringIndexOutOfBoundsException and non-digits throw NumberFormatException.
	 */
	public int GetDate (String date) {
		return Integer.valueOf(date.substring(0, 10).replaceAll("-",""));
	}
	
	/**
	 * Reads characters 11 to 18 as "HH:mm:ss"; for example, "12:05:30" becomes 120530, which
	 * orders times within one day. It throws on strings shorter than 19 characters.
	 */
	public int GetTime (String date) {
		return Integer.valueOf(date.substring(11, 19).replaceAll(":",""));
	}
		
	/**
	 * Back shows a confirm dialog and consumes the key, so the default back handling does not close
	 * the screen. Confirming kills the whole process.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			new AlertDialog.Builder(this)
    		.setTitle("離開提示")
    		.setMessage("確定要離開嗎？")
    		.setPositiveButton("確定", new DialogInterface.OnClickListener() 
    		{
    			@Override
                public void onClick(DialogInterface dialog, int whichButton)
    			{
    				// The process ends at once; onDestroy and the other lifecycle callbacks are
    				// not run.
    				android.os.Process.killProcess(android.os.Process.myPid());
    			}
    		})
    		.setNegativeButton("取消", new DialogInterface.OnClickListener() 
    		{				
				public void onClick(DialogInterface dialog, int which) {
				}
			})
			.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public void onDestroy() {
		Log.d("B_News","onDestroy");
		super.onDestroy();
	}
}
