/*
 * Keeps a local copy of five JSON content categories and their images in step with a server, then
 * opens A_Main. The categories are news, banners, contact details, properties and company info.
 * When any of the five cache files is missing from internal storage, bundled assets are copied out
 * first; they seed the files, the stored per-category timestamps and the MD5 registry of images
 * already on disk. A sync reads a timestamp list and re-downloads only the categories whose
 * timestamp is newer than the stored one. It then parses every file into the static holders
 * Banner, Contact_Us, News and Portfolio, fetches images whose MD5 is not yet registered, and
 * deletes image files no longer referenced. The SharedPreferences file "SP" is the shared state,
 * holding DateN/TimeN keys per category and MD5_i/MD5_filename_i slots that pair each saved
 * image's checksum with its file name.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.renmeno.Data.Banner;
import com.renmeno.Data.Contact_Us;
import com.renmeno.Data.News;
import com.renmeno.Data.Portfolio;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Work runs on the main thread except the two AsyncTask bodies, which download, parse and save
 * images on a background thread and fill the static holders from there.
 */
public class A_Launching_Page extends Activity {
	/**
	 * bg is kept as a field so onDestroy can recycle its bitmap; ctx is this activity and is used
	 * to open the preferences and the LocalDatabase.
	 */
	BitmapDrawable bg;Context ctx;
	/**
	 * Static and assigned in onCreate before either task is started, so every method below can
	 * assume it is set. It holds the DateN/TimeN keys per category and the MD5_i/MD5_filename_i
	 * image registry.
	 */
	static SharedPreferences sp;
	/**
	 * Set by DownTime, one per category: 1 news, 2 banners, 3 contact details, 4 properties, 5
	 * company info. download() uses them to pick the files to fetch, and doInBackground uses them
	 * to pick image sets; categories 3 and 5 have no image step.
	 */
	boolean refresh1 = false;
	boolean refresh2 = false;
	boolean refresh3 = false;
	boolean refresh4 = false;
	boolean refresh5 = false;
	/**
	 * Used as a directory prefix joined to file names by plain concatenation (ALBUM_PATH +
	 * fileName), so it must end with a path separator.
	 */
	final String ALBUM_PATH = Z_Link.ALBUM_PATH;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView (R.layout.a_launching);
		ctx = this;
		// Load Launch Graphic
		bg = (BitmapDrawable)getResources().getDrawable(R.drawable.bg_launch);
		// The launch bitmap becomes the root layout's background and is recycled in onDestroy.
		findViewById(R.id.rl_a_launch).setBackgroundDrawable(bg);
		sp = ctx.getSharedPreferences("SP", Activity.MODE_PRIVATE);
		// A LocalDatabase is constructed and closed straight away; this class does not use it
		// otherwise.
		new LocalDatabase(ctx, null, 1).close();
		
		// A missing cache file for any of the five categories sends the app down the asset-seeding
		// path first. Only when all five exist does the network state decide between offline use
		// of the cache and a sync.
		if(!fileExistance("News")||!fileExistance("Banners")||!fileExistance("Contact_Us")||!fileExistance("Portfolio_Property")||!fileExistance("Portfolio_Company-info")){
			Log.d("A_Launch_1", "Start");
			new asyncTaskUpdateProgress2().execute();
			
		}else if(!isInternetConnected()){
			Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show();
			// Offline: parse the cached files into the holders, then move on to A_Main after 1000
			// ms through delay_s.
			GetData();
			handler.postDelayed(delay_s, 1000);				
		}else{
			Log.d("A_Launch_2", "Start");
			// Online with a full cache: sync, parse, fetch images, then open A_Main from
			// onPostExecute.
			new asyncTaskUpdateProgress().execute();
		}
	
		
	}
	/**
	 * Created while the activity is instantiated, which happens on the main thread, so delay_s
	 * runs there too.
	 */
	Handler handler = new Handler();
	private Runnable delay_s = new Runnable()
	{
		public void run()
		{ handler.removeCallbacks(delay_s);
		enter_nextframe();
		}};
		
	private void enter_nextframe(){
		// finish() comes first so this screen is not left on the back stack; a finishing activity
		// can still start the intent.
		finish();
		System.gc();
		Intent intent = new Intent(this, A_Main.class);
	    // Static field set before startActivity, so it already reads "list1" when A_Main is
	    // created.
	    A_Main.glist = "list1";
		startActivity(intent);
	}
	
	public boolean fileExistance(String fname){ 
	    // getFileStreamPath points into the app's private files directory, the same place
	    // openFileOutput writes and openFileInput reads. This tests exactly the files that
	    // DownJson and AddJson produce.
	    File file = getBaseContext().getFileStreamPath(fname); 
	    return file.exists();   
	}

	private boolean isInternetConnected() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    NetworkInfo netInfo = cm.getActiveNetworkInfo();
	    // getActiveNetworkInfo returns null when there is no active network; both null and a
	    // not-connected network count as offline.
	    return netInfo != null && netInfo.isConnected();
	  }

	
	private void download() throws Exception {
		// Nothing is deleted or fetched unless DownTime saw at least one newer category; a failed
		// timestamp request returns false and keeps the cache as it is.
		if(DownTime()){
			if(refresh1){
				// The old file is removed before the fetch. If DownJson then fails, the category
				// has no file, and the next onCreate takes the asset-seeding path.
				deleteFile("News");
				DownJson("News", Z_Link.News, "Date1");
			}
			
			if(refresh2){
				deleteFile("Banners"); 	
				DownJson("Banners", Z_Link.Banners, "Date2");
			}
			
			if(refresh3){
				deleteFile("Contact_Us"); 
				DownJson("Contact_Us", Z_Link.Contact_Us, "Date3");
			}
			
			if(refresh4){
				deleteFile("Portfolio_Property"); 
				DownJson("Portfolio_Property", Z_Link.Portfolio_Property, "Date4");
			}
			
			if(refresh5){
				deleteFile("Portfolio_Company-info"); 
				DownJson("Portfolio_Company-info", Z_Link.Portfolio_Company, "Date5");
			}
		}		
	}
	
	/**
	 * Each getter clears its holder first and catches its own exceptions. A missing or malformed
	 * file therefore leaves only that category empty or partly filled, while the others still
	 * load.
	 */
	private void GetData(){
		GetBanner();
		GetContact_Us();
		GetNews();
		GetPortfolio();
	}
	
	/**
	 * True when filename is the last path segment of any image URL the en lists now hold: banners,
	 * news item images, portfolio lists 1 to 5 and extra news images. Only the en lists are
	 * searched, matching the images DSImage fetches.
	 */
	private boolean checkfile(String filename){
		for(int i=0; i<Banner.image_url_en.size(); i++){
			if(getfilename(Banner.image_url_en.get(i)).equals(filename))
				return true;
		}
		for(int i=0; i<News.List_en.size(); i++){
			if(getfilename(News.List_en.get(i).get("item_image_url")).equals(filename))
				return true;
		}
		for(int i=0; i<Portfolio.List1_en.size(); i++){
			if(getfilename(Portfolio.List1_en.get(i).get("image_url")).equals(filename))
				return true;
		}
		for(int i=0; i<Portfolio.List2_en.size(); i++){
			if(getfilename(Portfolio.List2_en.get(i).get("image_url")).equals(filename))
				return true;
		}
		for(int i=0; i<Portfolio.List3_en.size(); i++){
			if(getfilename(Portfolio.List3_en.get(i).get("image_url")).equals(filename))
				return true;
		}
		for(int i=0; i<Portfolio.List4_en.size(); i++){
			if(getfilename(Portfolio.List4_en.get(i).get("image_url")).equals(filename))
				return true;
		}
		for(int i=0; i<Portfolio.List5_en.size(); i++){
			if(getfilename(Portfolio.List5_en.get(i).get("image_url")).equals(filename))
				return true;
		}
		// List_images_en has one entry per en news record, keyed "image_url"+index, and
		// List_record holds the matching flag at the same index. So i walks both together, and
		// records flagged false are skipped.
		for(int i=0; i<News.List_images_en.size(); i++){
			if(News.List_record.get(i))
				for(int j=0;j<News.List_images_en.get("image_url"+i).size();j++){
					if(getfilename(News.List_images_en.get("image_url"+i).get(j).toString()).equals(filename))
						return true;
				}
		}
		return false;
	}
	public String getfilename(String path){  
	    // Returns everything after the last "/", e.g. "/a/b%20c.jpg" gives "b%20c.jpg"; with no
	    // "/" lastIndexOf is -1 and the whole string comes back.
	    return path.substring(path.lastIndexOf("/")+1);	    
	}
	
	private void clearmd5(String name){
		// Scans up to 10000 slots for the first one naming this file and overwrites both its keys
		// with "1". The slot is not reset to "0", so countmd5 still counts it as taken and that
		// index is not handed out again. With no match, every slot is read and nothing changes.
		for(int i=0; i<10000; i++){
			if(sp.getString("MD5_filename_"+i, "0").equals(name)){
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("MD5_"+i, "1");
				editor.putString("MD5_filename_"+i, "1");
				editor.commit();
				break;
			}
		}
	}
	
	/**
	 * Fetches the server's timestamp list; for each category whose timestamp beats the stored one,
	 * it sets refreshN and stores the newer value. Returns true when any category changed.
	 */
	private boolean DownTime() throws ParseException, IOException, JSONException {
		String STime1=null;
		String STime2=null;
		String STime3=null;
		String STime4=null;
		String STime5=null;
		// Flags are cleared first so a category stays false when its timestamp is not newer.
		refresh1 = false;
		refresh2 = false;
		refresh3 = false;
		refresh4 = false;
		refresh5 = false;
		
		String URL = Z_Link.Timestamp;
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);  		// 創建GET連接對象 

		HttpResponse response ;
		try {		
			response = client.execute(request);// 發送GET請求  
			// Any failure to reach the server returns false before parsing, so no flag is set and
			// no stored date changes.
			if(response==null)
				return false;		
		} catch (ClientProtocolException e) {
			// 若訪問程序鏈接或轉向有問題，則拋出ClientProtocolException
			return false;
		} catch (IOException e) {
			return false;
		} 
		String json1=EntityUtils.toString(response.getEntity()); // 獲取服務器響應內容
		
		JSONObject obj = new JSONObject(json1);
		JSONArray array = obj.optJSONArray("result_arr");
		// Maps each result_arr entry to slot N by category_id. Unknown ids are ignored, and if an
		// id repeats, the later entry wins.
		for (int i = 0; i < array.length(); i++) {	
			JSONObject obj1 = array.optJSONObject(i);
			String category_id = obj1.optString("category_id");
			if(category_id.equals("news")){
				STime1 = obj1.optString("timestamp");
			}
			else if(category_id.equals("banner")){
				STime2 = obj1.optString("timestamp");
			}
			else if(category_id.equals("contact_us")){
				STime3 = obj1.optString("timestamp");
			}
			else if(category_id.equals("property")){
				STime4 = obj1.optString("timestamp");
			}
			else if(category_id.equals("company_info")){
				STime5 = obj1.optString("timestamp");
			}
		}
		// The timestamp is read by position as "YYYY-MM-DD hh:mm:ss". Characters 0–9 minus the
		// dashes give an int YYYYMMDD, and characters 11–18 minus the colons give hhmmss, e.g.
		// "14:30:05" becomes 143005.
		String Date1 = STime1.substring(0,10);
		int nDate1 = Integer.valueOf(Date1.replaceAll("-",""));
		String Time1 = STime1.substring(11,19);
		int nTime1 = Integer.valueOf(Time1.replaceAll(":",""));				
		int iDate1 = sp.getInt("Date1", 0);
	 	int iTime1 = sp.getInt("Time1", 0);
	 	// The date decides first and the time only breaks a tie. The default 0 for a never-stored
	 	// key makes any real timestamp count as newer, so the first comparison refreshes every
	 	// category. Example: same date, stored 120000, server 143005 gives a refresh.
	 	if(iDate1 < nDate1||(iDate1 == nDate1 && iTime1 < nTime1)){
	 		// The new value is committed here, before the category's file is downloaded.
	 		SharedPreferences.Editor editor = sp.edit();
		    editor.putInt("Date1", nDate1);
		    editor.putInt("Time1", nTime1);
		    editor.commit();
		    refresh1 = true;
	 	}
	 	
	 	String Date2 = STime2.substring(0,10);
		int nDate2 = Integer.valueOf(Date2.replaceAll("-",""));
		String Time2 = STime2.substring(11,19);
		int nTime2 = Integer.valueOf(Time2.replaceAll(":",""));				
		int iDate2 = sp.getInt("Date2", 0);
	 	int iTime2 = sp.getInt("Time2", 0);
	 	if(iDate2 < nDate2||(iDate2 == nDate2 && iTime2 < nTime2)){
	 		SharedPreferences.Editor editor = sp.edit();
		    editor.putInt("Date2", nDate2);
		    editor.putInt("Time2", nTime2);
		    editor.commit();
		    refresh2 = true;
	 	}
	 	
	 	String Date3 = STime3.substring(0,10);
		int nDate3 = Integer.valueOf(Date3.replaceAll("-",""));
		String Time3 = STime3.substring(11,19);
		int nTime3 = Integer.valueOf(Time3.replaceAll(":",""));				
		int iDate3 = sp.getInt("Date3", 0);
	 	int iTime3 = sp.getInt("Time3", 0);
	 	if(iDate3 < nDate3||(iDate3 == nDate3 && iTime3 < nTime3)){
	 		SharedPreferences.Editor editor = sp.edit();
		    editor.putInt("Date3", nDate3);
		    editor.putInt("Time3", nTime3);
		    editor.commit();
		    refresh3 = true;
	 	}
	 	
	 	String Date4 = STime4.substring(0,10);
		int nDate4 = Integer.valueOf(Date4.replaceAll("-",""));
		String Time4 = STime4.substring(11,19);
		int nTime4 = Integer.valueOf(Time4.replaceAll(":",""));				
		int iDate4 = sp.getInt("Date4", 0);
	 	int iTime4 = sp.getInt("Time4", 0);
	 	if(iDate4 < nDate4||(iDate4 == nDate4 && iTime4 < nTime4)){
	 		SharedPreferences.Editor editor = sp.edit();
		    editor.putInt("Date4", nDate4);
		    editor.putInt("Time4", nTime4);
		    editor.commit();
		    refresh4 = true;
	 	}
	 	
	 	String Date5 = STime5.substring(0,10);
		int nDate5 = Integer.valueOf(Date5.replaceAll("-",""));
		String Time5 = STime5.substring(11,19);
		int nTime5 = Integer.valueOf(Time5.replaceAll(":",""));				
		int iDate5 = sp.getInt("Date5", 0);
	 	int iTime5 = sp.getInt("Time5", 0);
	 	if(iDate5 < nDate5||(iDate5 == nDate5 && iTime5 < nTime5)){
	 		SharedPreferences.Editor editor = sp.edit();
		    editor.putInt("Date5", nDate5);
		    editor.putInt("Time5", nTime5);
		    editor.commit();
		    refresh5 = true;
	 	}
		return (refresh1 || refresh2 || refresh3 || refresh4 || refresh5);
	}
	/**
	 * A failed download forgets the category's stored date (DATE), so the next sync fetches the
	 * file that download() deleted again.
	 */
	private void DownJson(String FILENAME, String URL, String DATE) {
		try {
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);  		// 創建GET連接對象 
			
			HttpResponse response = client.execute(request);// 發送GET請求  
			String json1=EntityUtils.toString(response.getEntity()); // 獲取服務器響應內容	
			// MODE_PRIVATE replaces any existing file; the whole response body is written as one
			// string using the platform default charset.
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(json1.getBytes());
			fos.close();
		} catch (ParseException e) {
			e.printStackTrace();
			sp.edit().remove(DATE).commit();
		} catch (IOException e) {
			e.printStackTrace();
			sp.edit().remove(DATE).commit();
		}				
	}
	/**
	 * Parses the Banners file. The en, hk and cn arrays each fill their own title and URL lists in
	 * order. Only en entries carry an md5, kept at the same index as image_url_en for
	 * GetBanner_Image.
	 */
	private void GetBanner(){
		String FILENAME="Banners";
		// Cleared before reading so entries from a previous parse are not mixed with the new ones.
		Banner.clear();
		try {	
			FileInputStream fis = openFileInput(FILENAME);
			// available() sizes the buffer to the whole local file, and the loop reads until read
			// returns 0 or -1. The bytes are then decoded with the platform default charset.
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) { }
			String json= new String(input);
			fis.close();
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("en");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj1 = array.optJSONObject(i);
				String title_en = obj1.optString("title");
				String image_url_en = obj1.optString("image_url");
				String image_md5 = obj1.optString("image_md5");
				// Spaces become %20 so the URL can be requested, and so its last segment matches
				// the %20 file names kept in the MD5 registry and on disk.
				image_url_en = image_url_en.replaceAll(" ","%20"); 	
				Banner.add_title_en(title_en);
				Banner.add_image_url_en(image_url_en);
				Banner.add_image_md5(image_md5);
			}
			JSONArray array2 = obj.optJSONArray("hk");
			for (int i = 0; i < array2.length(); i++) {
				JSONObject obj1 = array2.optJSONObject(i);
				String title_tc = obj1.optString("title");
				String image_url_tc = obj1.optString("image_url");
				image_url_tc = image_url_tc.replaceAll(" ","%20");
				Banner.add_title_tc(title_tc);
				Banner.add_image_url_tc(image_url_tc);
			}
			JSONArray array3 = obj.optJSONArray("cn");
			for (int i = 0; i < array3.length(); i++) {
				JSONObject obj1 = array3.optJSONObject(i);
				String title_sc = obj1.optString("title");
				String image_url_sc = obj1.optString("image_url");
				image_url_sc = image_url_sc.replaceAll(" ","%20");
				Banner.add_title_sc(title_sc);
				Banner.add_image_url_sc(image_url_sc);
			}
	
			System.gc();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void GetContact_Us(){
		String FILENAME="Contact_Us";
		// Plain text only: each language array adds title and description pairs in order, with no
		// images or md5s involved.
		Contact_Us.clear();
		try {	
			FileInputStream fis = openFileInput(FILENAME);
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) { }
			String json= new String(input);
			fis.close();
			JSONObject obj = new JSONObject(json);
			JSONArray array = obj.optJSONArray("en");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj1 = array.optJSONObject(i);
				String title_en = obj1.optString("title");
				String description_en = obj1.optString("description");
				Contact_Us.add_title_en(title_en);
				Contact_Us.add_description_en(description_en);
			}
			JSONArray array2 = obj.optJSONArray("hk");
			for (int i = 0; i < array2.length(); i++) {
				JSONObject obj1 = array2.optJSONObject(i);
				String title_tc = obj1.optString("title");
				String description_tc = obj1.optString("description");
				Contact_Us.add_title_tc(title_tc);
				Contact_Us.add_description_tc(description_tc);
			}
			JSONArray array3 = obj.optJSONArray("cn");
			for (int i = 0; i < array3.length(); i++) {
				JSONObject obj1 = array3.optJSONObject(i);
				String title_sc = obj1.optString("title");
				String description_sc = obj1.optString("description");
				Contact_Us.add_title_sc(title_sc);
				Contact_Us.add_description_sc(description_sc);
			}

			System.gc();
			
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Parses the News file, which holds categories per language, each with records. Every en
	 * record adds a map, its item image md5, a has-images flag, and lists of extra image URLs and
	 * md5s. All of these are keyed or indexed by the record's position in List_en.
	 */
	private void GetNews() {
		String FILENAME="News";	
		News.clear();
		try {
			FileInputStream fis = openFileInput(FILENAME);
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) { }
			String json = new String(input);
			fis.close();
	
			JSONObject obj = new JSONObject(json);
			JSONArray enCategories = obj.optJSONArray("en");
			for (int i = 0; i < enCategories.length(); i++) {
				JSONObject obj1 = enCategories.optJSONObject(i);
				
				News.add_cat_name_en(obj1.optString("cat_name"));
				
				JSONArray records = obj1.optJSONArray("records");
				for (int j = 0; j < records.length(); j++) {
					JSONObject record = records.optJSONObject(j);
					String item_image_url = record.optString("item_image_url");
					item_image_url = item_image_url.replaceAll(" ","%20");
	
					String item_name = record.optString("item_name");
					// item_name and item_desc pass through replace_character in all three
					// languages.
					item_name = replace_character(item_name);
					
					String item_desc = record.optString("item_desc");
					item_desc = replace_character(item_desc);
									
					HashMap<String, String> nitem = new HashMap<String, String>();
					nitem.put("item_id", record.optString("item_id"));
					nitem.put("item_name", item_name);
					nitem.put("item_desc", item_desc);
					nitem.put("item_datetime", record.optString("item_datetime"));
					nitem.put("item_image_url", item_image_url);
					
					News.add_List_en(nitem);					
					News.add_item_image_md5(record.optString("item_image_md5"));
					
					JSONArray images = record.optJSONArray("images");
					// An empty images array records false, so checkfile and GetNews_Image skip
					// that record; its key is still added below with an empty list.
					if(images.length()==0)
						News.add_List_record(false);
					else
						News.add_List_record(true);
					List<String> image_url = new ArrayList<String>();
					List<String> image_md5 = new ArrayList<String>();
					for (int k = 0; k < images.length(); k++) {
						JSONObject image = images.optJSONObject(k);
						String image_url_tmp = image.optString("image_url");
						image_url_tmp = image_url_tmp.replaceAll(" ","%20");
						image_url.add(image_url_tmp);
						image_md5.add(image.optString("image_md5"));
					}
					// News.List_en.size() - 1 is the index of the record just added. That index
					// runs over the whole flattened list across all categories, so the first en
					// record uses "image_url0" and "image_md50".
					News.add_List_images_en("image_url" + (News.List_en.size() - 1), image_url);
					News.add_image_md5("image_md5" + (News.List_en.size() - 1), image_md5);
				}
				
			}
			
			// hk and cn records keep only the map and image URL lists, indexed by their own
			// List_tc or List_sc positions. No md5s are kept for them; image downloads use the en
			// lists only.
			JSONArray hkCategories = obj.optJSONArray("hk");
			for (int i = 0; i < hkCategories.length(); i++) {
				JSONObject obj1 = hkCategories.optJSONObject(i);
			
				News.add_cat_name_tc(obj1.optString("cat_name"));
				
				JSONArray records = obj1.optJSONArray("records");
				for (int j = 0; j < records.length(); j++) {
					JSONObject record = records.optJSONObject(j);
					String item_image_url = record.optString("item_image_url");
					item_image_url = item_image_url.replaceAll(" ","%20");
	
					String item_name = record.optString("item_name");
					item_name = replace_character(item_name);
					
					String item_desc = record.optString("item_desc");
					item_desc = replace_character(item_desc);
									
					HashMap<String, String> nitem = new HashMap<String, String>();
					nitem.put("item_id", record.optString("item_id"));
					nitem.put("item_name", item_name);
					nitem.put("item_desc", item_desc);
					nitem.put("item_datetime", record.optString("item_datetime"));
					nitem.put("item_image_url", item_image_url);
	
					News.add_List_tc(nitem);
	
					JSONArray images = record.optJSONArray("images");
					List<String> image_url = new ArrayList<String>();
					
					for (int k = 0; k < images.length(); k++) {
						JSONObject image = images.optJSONObject(k);
						image_url.add(image.optString("image_url"));
						
					}
					News.add_List_images_tc("image_url" + (News.List_tc.size() - 1), image_url);
				}
			}
			JSONArray cnCategories = obj.optJSONArray("cn");
			for (int i = 0; i < cnCategories.length(); i++) {
				JSONObject obj1 = cnCategories.optJSONObject(i);
				
				News.add_cat_name_sc(obj1.optString("cat_name"));
				
				JSONArray records = obj1.optJSONArray("records");
				for (int j = 0; j < records.length(); j++) {
					JSONObject record = records.optJSONObject(j);
					String item_image_url = record.optString("item_image_url");
					item_image_url = item_image_url.replaceAll(" ","%20");
					
					String item_name = record.optString("item_name");
					item_name = replace_character(item_name);
					
					String item_desc = record.optString("item_desc");
					item_desc = replace_character(item_desc);
									
					HashMap<String, String> nitem = new HashMap<String, String>();
					nitem.put("item_id", record.optString("item_id"));
					nitem.put("item_name", item_name);
					nitem.put("item_desc", item_desc);
					nitem.put("item_datetime", record.optString("item_datetime"));
					nitem.put("item_image_url", item_image_url);
	
					News.add_List_sc(nitem);
	
					JSONArray images = record.optJSONArray("images");
					List<String> image_url = new ArrayList<String>();
					
					for (int k = 0; k < images.length(); k++) {
						JSONObject image = images.optJSONObject(k);
						image_url.add(image.optString("image_url"));
						
					}
					News.add_List_images_sc("image_url" + (News.List_sc.size() - 1), image_url);
					
				}
				
			}
			
			System.gc();
		}catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Reads the company-info file (descriptions per language) and the property file (named groups
	 * per language, each with a property_type_id and a properties array). Both files are read
	 * before either is parsed, so if either is missing or unreadable, nothing is added after the
	 * clear.
	 */
	private void GetPortfolio() {
		String FILENAME="Portfolio_Company-info";
		String FILENAME_2="Portfolio_Property";
		Portfolio.clear();
		try {
			FileInputStream fis = openFileInput(FILENAME);
			byte[] input = new byte[fis.available()];
			while (fis.read(input) > 0) { }
			String json = new String(input);
			fis.close();
			
			FileInputStream fis_2 = openFileInput(FILENAME_2);
			byte[] input_2 = new byte[fis_2.available()];
			while (fis_2.read(input_2) > 0) { }
			String json_2 = new String(input_2);
			fis_2.close();
			
			JSONObject obj = new JSONObject(json);
			JSONArray enDescriptions = obj.optJSONArray("en");
			for (int i = 0; i < enDescriptions.length(); i++) {
				JSONObject obj1 = enDescriptions.optJSONObject(i);
				String description = obj1.optString("description");
				
				// Only en descriptions go through replace_character; hk and cn descriptions are
				// stored as received.
				description = replace_character(description);
				
				Portfolio.add_description_en(description);
			}
	
			JSONArray hkDescriptions = obj.optJSONArray("hk");
			for (int i = 0; i < hkDescriptions.length(); i++) {
				JSONObject obj1 = hkDescriptions.optJSONObject(i);
				Portfolio.add_description_tc(obj1.optString("description"));
			}
	
			JSONArray cnDescriptions = obj.optJSONArray("cn");
			for (int i = 0; i < cnDescriptions.length(); i++) {
				JSONObject obj1 = cnDescriptions.optJSONObject(i);
				Portfolio.add_description_sc(obj1.optString("description"));
			}
	
			JSONObject portfolio = new JSONObject(json_2);
			JSONArray enPortfolios = portfolio.optJSONArray("en");
			for (int i = 0; i < enPortfolios.length(); i++) {
				JSONObject obj1 = enPortfolios.optJSONObject(i);
				Portfolio.add_name_en(obj1.optString("name"));
				
				String property_type_id = obj1.optString("property_type_id");
				
				JSONArray propertyArray = obj1.optJSONArray("properties");
				for (int j = 0; j < propertyArray.length(); j++) {
					JSONObject property = propertyArray.optJSONObject(j);
					
					HashMap<String, String> nitem = new HashMap<String, String>();
					String region = property.optString("region");
					String properties = property.optString("properties");
					region = replace_character(region);
					properties = replace_character(properties);
					
					String image_url = property.optString("image_url");
					image_url = image_url.replaceAll(" ","%20");
		
					nitem.put("region", region);
					nitem.put("properties", properties);
					// In en maps, x_pos and y_pos fall back to null when the key is absent, and
					// image_md5 is stored for GetPortfolio_Image. The hk and cn maps fall back to
					// an empty string and carry no md5.
					nitem.put("x_pos", property.optString("x_pos", null));
					nitem.put("y_pos", property.optString("y_pos", null));
					nitem.put("image_url", image_url);
					nitem.put("image_md5", property.optString("image_md5"));
					
					// A property_type_id of "1" to "5" routes each property to List1 to List5. Any
					// other id still adds the group's name but drops its properties.
					if(property_type_id.equals("1"))
						Portfolio.add_List1_en(nitem);
					else if(property_type_id.equals("2"))
						Portfolio.add_List2_en(nitem);
					else if(property_type_id.equals("3"))
						Portfolio.add_List3_en(nitem);
					else if(property_type_id.equals("4"))
						Portfolio.add_List4_en(nitem);
					else if(property_type_id.equals("5"))
						Portfolio.add_List5_en(nitem);
					
				}
			}
	
			JSONArray hkPortfolios = portfolio.optJSONArray("hk");
			for (int i = 0; i < hkPortfolios.length(); i++) {
				JSONObject obj1 = hkPortfolios.optJSONObject(i);
				Portfolio.add_name_tc(obj1.optString("name"));
	
				String property_type_id = obj1.optString("property_type_id");
				
				JSONArray propertyArray = obj1.optJSONArray("properties");
				for (int j = 0; j < propertyArray.length(); j++) {
					JSONObject property = propertyArray.optJSONObject(j);
					
					HashMap<String, String> nitem = new HashMap<String, String>();
					String region = property.optString("region");
					String properties = property.optString("properties");
					region = replace_character(region);
					properties = replace_character(properties);
					
					String image_url = property.optString("image_url");
					image_url = image_url.replaceAll(" ","%20");
	
					nitem.put("region", region);
					nitem.put("properties", properties);
					nitem.put("x_pos", property.optString("x_pos"));
					nitem.put("y_pos", property.optString("y_pos"));
					nitem.put("image_url", image_url);
					
					if(property_type_id.equals("1"))
						Portfolio.add_List1_tc(nitem);
					else if(property_type_id.equals("2"))
						Portfolio.add_List2_tc(nitem);
					else if(property_type_id.equals("3"))
						Portfolio.add_List3_tc(nitem);
					else if(property_type_id.equals("4"))
						Portfolio.add_List4_tc(nitem);
					else if(property_type_id.equals("5"))
						Portfolio.add_List5_tc(nitem);
				}
			}
	
			JSONArray cnPortfolios = portfolio.optJSONArray("cn");
			for (int i = 0; i < cnPortfolios.length(); i++) {
				JSONObject obj1 = cnPortfolios.optJSONObject(i);
				Portfolio.add_name_sc(obj1.optString("name"));
	
				String property_type_id = obj1.optString("property_type_id");
				
				JSONArray propertyArray = obj1.optJSONArray("properties");
				for (int j = 0; j < propertyArray.length(); j++) {
					JSONObject property = propertyArray.optJSONObject(j);
					
					HashMap<String, String> nitem = new HashMap<String, String>();
					String region = property.optString("region");
					String properties = property.optString("properties");
					region = replace_character(region);
					properties = replace_character(properties);
	
					String image_url = property.optString("image_url");
					image_url = image_url.replaceAll(" ","%20");
	
					nitem.put("region", region);
					nitem.put("properties", properties);
					nitem.put("x_pos", property.optString("x_pos"));
					nitem.put("y_pos", property.optString("y_pos"));
					nitem.put("image_url", image_url);
					
					if(property_type_id.equals("1"))
						Portfolio.add_List1_sc(nitem);
					else if(property_type_id.equals("2"))
						Portfolio.add_List2_sc(nitem);
					else if(property_type_id.equals("3"))
						Portfolio.add_List3_sc(nitem);
					else if(property_type_id.equals("4"))
						Portfolio.add_List4_sc(nitem);
					else if(property_type_id.equals("5"))
						Portfolio.add_List5_sc(nitem);
				}
			}
			
			System.gc();
		} catch (Exception e) {
		
			e.printStackTrace();
		}
	}
	/**
	 * Requests each banner image with the md5 at the same index; DSImage skips any whose md5 is
	 * already registered.
	 */
	private void GetBanner_Image() throws Exception {
		for (int i = 0; i < Banner.image_url_en.size(); i++) {
			if(Banner.image_url_en.get(i) != null){
				DSImage(Banner.image_url_en.get(i), Banner.image_md5.get(i));
			}
		}
	}
	/**
	 * Item images use item_image_md5 at the same index as List_en. Extra images pair "image_url"+i
	 * with "image_md5"+i element by element, only for records flagged in List_record.
	 */
	private void GetNews_Image() throws Exception {			
		for (int i = 0; i < News.List_en.size(); i++) {
			if(News.List_en.get(i).get("item_image_url") != null){
				DSImage(News.List_en.get(i).get("item_image_url"), News.item_image_md5.get(i));
			}
		}
		for (int i = 0; i < News.List_images_en.size(); i++) {
			if(News.List_record.get(i))
				for(int j=0;j<News.List_images_en.get("image_url"+i).size();j++){
				if(News.List_images_en.get("image_url"+i).get(j)!=null){
					DSImage(News.List_images_en.get("image_url"+i).get(j).toString(), 
							News.image_md5.get("image_md5"+i).get(j).toString());
				}
			}
		}		
	}
	
	/**
	 * Each property map carries its own image_url and image_md5, so no index alignment between
	 * lists is needed here.
	 */
	private void GetPortfolio_Image() throws Exception {
		for (int i = 0; i < Portfolio.List1_en.size(); i++) {
			if(Portfolio.List1_en.get(i).get("image_url") != null){
				DSImage(Portfolio.List1_en.get(i).get("image_url"), Portfolio.List1_en.get(i).get("image_md5"));
			}
		}
		for (int i = 0; i < Portfolio.List2_en.size(); i++) {
			if(Portfolio.List2_en.get(i).get("image_url") != null){
				DSImage(Portfolio.List2_en.get(i).get("image_url"), Portfolio.List2_en.get(i).get("image_md5"));
			}
		}
		for (int i = 0; i < Portfolio.List3_en.size(); i++) {
			if(Portfolio.List3_en.get(i).get("image_url") != null){
				DSImage(Portfolio.List3_en.get(i).get("image_url"), Portfolio.List3_en.get(i).get("image_md5"));
			}
		}
		for (int i = 0; i < Portfolio.List4_en.size(); i++) {
			if(Portfolio.List4_en.get(i).get("image_url") != null){
				DSImage(Portfolio.List4_en.get(i).get("image_url"), Portfolio.List4_en.get(i).get("image_md5"));
			}
		}
		for (int i = 0; i < Portfolio.List5_en.size(); i++) {
			if(Portfolio.List5_en.get(i).get("image_url") != null){
				DSImage(Portfolio.List5_en.get(i).get("image_url"), Portfolio.List5_en.get(i).get("image_md5"));
			}
		}
	}
	
	/**
	 * Downloads, decodes and saves one image unless its md5 is already in the registry, then
	 * records the md5 and file name in the next free slot. Fetch and save failures are printed and
	 * swallowed, so one bad image does not stop the calling loop.
	 */
	private void DSImage(String path, String md5) throws Exception {
		Common.debug("DSImage", path);
		if(!checkmd5(md5)){
			// The file name is the URL's last segment, the same value getfilename gives, so
			// checkfile and clearmd5 can match it later.
			String fileName = path.substring(path.lastIndexOf("/")+1);
			
			Bitmap bitmap = null;
			try {
				byte[] data = CImage(path);
	
				if(data!=null)
					bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
				// An image that did not arrive or does not decode leaves no file and no md5, so a
				// later sync fetches it again.
				if(bitmap==null)
					return;
				
				// The album directory and its .nomedia marker are created on first use. mkdir
				// creates only the last level, so the parent must already exist.
				File dirFile = new File(ALBUM_PATH);
				if(!dirFile.exists()) {
					dirFile.mkdir();
					// Create nomedia file
					File nomedia = new File(ALBUM_PATH, ".nomedia");
					nomedia.createNewFile();
				}
				
				File myCaptureFile = new File(ALBUM_PATH + fileName);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile));
				// Written as PNG under the URL's own file name.
				bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
				bos.flush();
				bos.close();
				
				// countmd5() is called for both keys before the commit, so both return the same
				// free index and the pair lands in one slot. Committing between them would put the
				// name in the next slot.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("MD5_"+countmd5(), md5);
				editor.putString("MD5_filename_"+countmd5(), fileName);
				editor.commit();
				
				// Frees the decoded pixels once the file is written.
				if(bitmap!=null)
					bitmap.recycle();
				System.gc();
			} catch (IOException e) {
				e.printStackTrace();
			}catch (NumberFormatException e) {  
				e.printStackTrace();  
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Reads the whole response body into memory and returns it; the connect timeout is 5000 ms and
	 * no read timeout is set.
	 */
	public byte[] CImage(String path) throws Exception{  
	  URL url = new URL(path);  
	  HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
	  conn.setConnectTimeout(5 * 1000);  
	  conn.setRequestMethod("GET");  
	  InputStream inStream = conn.getInputStream();  
	  // Any status other than 200 returns null. For error statuses getInputStream already throws,
	  // so those reach DSImage as an exception rather than as null.
	  if(conn.getResponseCode() == 200){
	    ByteArrayOutputStream outStream = new ByteArrayOutputStream();  
	    byte[] buffer = new byte[1024];//1k  
	    int len=0;  
	    while( (len=inStream.read(buffer))!= -1){
	      outStream.write(buffer, 0, len);  
	    }  
	    outStream.flush();
	    outStream.close();  
	    inStream.close();
	    return outStream.toByteArray();  
	  }  
	  return null;
	}
	
	private boolean checkmd5(String md5){
		// Linear scan of slots 0 to countmd5()-1, with the bound recomputed on every pass. Slots
		// cleared to "1" are still scanned.
		for(int i=0; i<countmd5(); i++){
			if(sp.getString("MD5_"+i, "0").equals(md5)){
				return true;
			}
		}		
		return false;
	}
	
	private int countmd5(){
		// Returns the first index whose MD5_ key is absent or "0". After AddMD5 fills slots 0–40
		// it returns 41, so the first downloaded image goes to slot 41. It returns 0 if all 10000
		// slots are taken.
		for(int i=0; i<10000; i++){
			if(sp.getString("MD5_"+i, "0").equals("0")){
				return i;
			}
		}		
		return 0;
	}
	
	/**
	 * Seeds a first run. It makes the album directory, fills the registry and copies every
	 * root-level asset into the album. It then turns the copied text files into stored timestamps
	 * and cached JSON files, so the assets need Timestamp.txt and the five category .txt files,
	 * each removed from the album once read.
	 */
	private void CopyAssets() {
		File dirFile = new File(ALBUM_PATH);
		if(!dirFile.exists()) {
			dirFile.mkdir();
			// Create nomedia file
			File nomedia = new File(ALBUM_PATH, ".nomedia");
			try {
				nomedia.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Registry entries are written for the bundled images, so DSImage does not fetch them
		// again while their md5s still match the server's.
		AddMD5();
		AssetManager assetManager = getAssets();
		String[] files = null;
		try {
			// list("") returns the names at the asset root. Each is opened and copied byte for
			// byte, and a name that cannot be opened is printed and skipped.
			files = assetManager.list("");
		} catch (IOException e) {
			e.printStackTrace();
		}
		for(String filename : files) {

			InputStream in = null;
			OutputStream out = null;
			try {
				in = assetManager.open(filename);
				out = new FileOutputStream(ALBUM_PATH + filename);
				byte[] buffer = new byte[1024];
				int read;
				while((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
				in.close();
				out.flush();
				out.close();
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		// AddTime runs after the copy because it reads the copied Timestamp.txt. Storing the
		// bundled timestamps means the following sync only fetches categories the server changed
		// since then.
		AddTime("Timestamp.txt");
		AddJson("News", "News.txt");
		AddJson("Contact_Us", "Contact_Us.txt");
		AddJson("Portfolio_Property", "Portfolio_Property.txt");
		AddJson("Portfolio_Company-info", "Portfolio_Company.txt");
		AddJson("Banners", "Banners.txt");
	}
	/**
	 * Copies a text file from the album into private storage under FILENAME, then deletes the
	 * album copy. Lines are rejoined with "\n", so the result ends in a newline and any "\r\n"
	 * endings become "\n".
	 */
	private void AddJson(String FILENAME, String FILENAME2){
		try {
			final File myFile = new File(ALBUM_PATH + FILENAME2);
			final FileInputStream fIn = new FileInputStream(myFile);
			final BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			String aDataRow = "";
			String aBuffer = "";
			while ((aDataRow = myReader.readLine()) != null) {
			    aBuffer += aDataRow + "\n";
			}
			myReader.close();
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(aBuffer.getBytes());
			fos.close();
			// Reached only after a successful write; on any exception the album copy remains.
			myFile.delete();		
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	private void AddMD5(){
		// Seeds slots 0 to 40 with checksums and file names of the images bundled as assets, so
		// countmd5 starts at 41. The names keep %20 for spaces, matching the names DSImage derives
		// from URLs.
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("MD5_0", "9412ffb7234885963c2cd517ab01a715");
		editor.putString("MD5_1", "5b06496f3ab68abdc4a51f8b6eea5b1e");		
		editor.putString("MD5_2", "b557da8cd5ea46f752e9f7ba54fd9a6e");
		editor.putString("MD5_3", "ed88c859a3323e628482a008cdd2ede0");		
		editor.putString("MD5_4", "a7329c8448efe8d3b6375517d58d903a");
		editor.putString("MD5_5", "a56793a59df5dbd06f52ff8963787d6f");
		editor.putString("MD5_6", "7fcc0fff0c84d53d7f9c86469c089aae");
		editor.putString("MD5_7", "2be85cb20b3629df366700035bda8a3c");
		editor.putString("MD5_8", "8880eaf811f5359fb2ae44cecf53aef9");
		editor.putString("MD5_9", "d428d6d3a6131414a6fd9bef46bf0af7");
		editor.putString("MD5_10","d7cc03f0a3c810a1ce2e381f6c2b6bb2");
		editor.putString("MD5_11","3a9d7b49400cd2d00c72cf07180cca85");
		editor.putString("MD5_12","c9b0d40eb7f0d08ebdb5b361c7348420");
		editor.putString("MD5_13","29d47b996f7cd42445dca82af6b0f32a");
		editor.putString("MD5_14","8eb24acba2da25ef4c884a046d7473a0");
		editor.putString("MD5_15","e1aee9a09d71287e9af5f508b3ab1a0d");
		editor.putString("MD5_16","2d83c13fda7d3f3041c71dbf8f472a07");
		editor.putString("MD5_17","124d7a795be09596c4aac4aa6638449c");
		editor.putString("MD5_18","ef082bc6bb4a2a3d60360f31f8ae3d2f");
		editor.putString("MD5_19","cc0c38a7a635a94a7f2a46a645fe8466");
		editor.putString("MD5_20","8c6c7b3c9017f03a0f2a413ed9f4656c");
		editor.putString("MD5_21","4a4cf1dfbb208f767b7141a05351edcd");
		editor.putString("MD5_22","06a21b5fa1bf59c17951d167468b52ef");
		editor.putString("MD5_23","4eaccb7d1da1dcd929a8ae9c6ab530c6");
		editor.putString("MD5_24","27747d0c072f18bf34a98a7b13f431de");
		editor.putString("MD5_25","b63bb9451c46fec04daefba27f928b38");
		editor.putString("MD5_26","2cda54e735e392fee9250fb8213215c5");
		editor.putString("MD5_27","290317008da96da370c6c68723b070b0");
		editor.putString("MD5_28","3757b12687151fa65f20a1aa485a7c98");
		editor.putString("MD5_29","45f0899d4aa5dd230cb7bbc0ba424dde");
		editor.putString("MD5_30","fdb85cf0c53a18c14ece4eba664e099d");
		editor.putString("MD5_31","4e40e2ae44c0fe171a9e66667ccca77a");
		editor.putString("MD5_32","1295ca1f28b3053d6cac9e0ebb4f13cc");
		editor.putString("MD5_33","9240cfe78e0278b73e71c7d597e02094");
		editor.putString("MD5_34","69abfe0c653ff67d037959268a63262a");
		editor.putString("MD5_35","3a1b957ae92a5e014bad582122e69cd3");
		editor.putString("MD5_36","7d24b6b21d992c79604c4f43626b2a91");
		editor.putString("MD5_37","d58645aa1fdd63c4349a63af2d5c0b1d");
		editor.putString("MD5_38","1ee85243bd6144b46759aac19d7e6da3");
		editor.putString("MD5_39","24822a4a2a9a87b81a15e6f3b647a114");
		editor.putString("MD5_40","b24b45ac54b6ef698896f0ddfebbe66a");
		
		editor.putString("MD5_filename_0", "News_Aug-640x480.jpg");
		editor.putString("MD5_filename_1", "quality%20water%20ceremony-640x480.JPG");
		editor.putString("MD5_filename_2", "Best%20OSH%20Staff-640x480.JPG");
		editor.putString("MD5_filename_3", "safety%20quiz%20highest%20score%20award%202012-640x480.JPG");
		editor.putString("MD5_filename_4", "NTS%20best%20security%20award%202012-640x480.JPG");
		editor.putString("MD5_filename_5", "IMG_1683-640x480.JPG");
		editor.putString("MD5_filename_6", "Winner_P_Acme-640x480.JPG");
		editor.putString("MD5_filename_7", "2012-13%20Kln%20City%20Quality%20Bldg%20Competition-640x480.jpg");
		editor.putString("MD5_filename_8", "Waste%20Programme-640x480.jpg");
		editor.putString("MD5_filename_9", "NTS%20best%20security%20award%20-%20staff-640x480.jpg");
		editor.putString("MD5_filename_10","Certificate-Acme-640x480.jpg");
		editor.putString("MD5_filename_11","Group%20photo-640x480.jpg");
		editor.putString("MD5_filename_12","Cup%20of%202012-13%20Kln%20City%20Quality%20Bldg%20Competition-640x480.jpg");
		editor.putString("MD5_filename_13","Quality-750x380.JPG");
		editor.putString("MD5_filename_14","lo_MG_5532b-750x380.jpg");
		editor.putString("MD5_filename_15","Integrity-750x380.JPG");
		editor.putString("MD5_filename_16","Social-750x380.JPG");
		editor.putString("MD5_filename_17","Chelsea-320x240.jpg");
		editor.putString("MD5_filename_18","Gough%20Hill-320x240.jpg");
		editor.putString("MD5_filename_19","Upper-320x240.jpg");
		editor.putString("MD5_filename_20","VictoriaRoad-320x240.jpg");
		editor.putString("MD5_filename_21","Bailey-320x240.jpg");
		editor.putString("MD5_filename_22","Bellagio-320x240.jpg");
		editor.putString("MD5_filename_23","The%20Babington-320x240.jpg");
		editor.putString("MD5_filename_24","WharfTT-320x240.jpg");
		editor.putString("MD5_filename_25","Crawford%20house-320x240.jpg");
		editor.putString("MD5_filename_26","Wheelock-320x240.jpg");
		editor.putString("MD5_filename_27","CIGB-320x240.jpg");
		editor.putString("MD5_filename_28","CheongHing-320x240.jpg");
		editor.putString("MD5_filename_29","OnLee-320x240.jpg");
		editor.putString("MD5_filename_30","Telford-320x240.jpg");
		editor.putString("MD5_filename_31","Wingon-320x240.jpg");
		editor.putString("MD5_filename_32","OIS-320x240.jpg");
		editor.putString("MD5_filename_33","GWP-320x240.jpg");
		editor.putString("MD5_filename_34","WTTS2-320x240.jpg");
		editor.putString("MD5_filename_35","CCTV-320x240.jpg");
		editor.putString("MD5_filename_36","Grandtech%20Centre-320x240.jpg");
		editor.putString("MD5_filename_37","Metro%20Loft-320x240.jpg");
		editor.putString("MD5_filename_38","My%20Loft-320x240.jpg");
		editor.putString("MD5_filename_39","worldtech-320x240.jpg");
		editor.putString("MD5_filename_40","OneMidTown-320x240.jpg");
		
		editor.commit();
	}
	
	private void AddTime(String FILENAME){
		// Same parsing and comparison as DownTime, but the JSON comes from the bundled
		// Timestamp.txt, no flags are set, and any failure is printed and swallowed.
		try {
			String STime1=null;
			String STime2=null;
			String STime3=null;
			String STime4=null;
			String STime5=null;
			
			final File myFile = new File(ALBUM_PATH + FILENAME);
			final FileInputStream fIn = new FileInputStream(myFile);
			final BufferedReader myReader = new BufferedReader(new InputStreamReader(fIn));
			String aDataRow = "";
			String aBuffer = "";
			while ((aDataRow = myReader.readLine()) != null) {
			    aBuffer += aDataRow + "\n";
			}
			myReader.close();
			// The album copy is deleted as soon as it is read, before parsing.
			myFile.delete();
			String json1 = aBuffer;
			JSONObject obj = new JSONObject(json1);
			JSONArray array = obj.optJSONArray("result_arr");
			for (int i = 0; i < array.length(); i++) {	
				JSONObject obj1 = array.optJSONObject(i);
				String category_id = obj1.optString("category_id");
				if(category_id.equals("news")){
					STime1 = obj1.optString("timestamp");
				}
				else if(category_id.equals("banner")){
					STime2 = obj1.optString("timestamp");
				}
				else if(category_id.equals("contact_us")){
					STime3 = obj1.optString("timestamp");
				}
				else if(category_id.equals("property")){
					STime4 = obj1.optString("timestamp");
				}
				else if(category_id.equals("company_info")){
					STime5 = obj1.optString("timestamp");
				}
			}
			
			String Date1 = STime1.substring(0,10);
			int nDate1 = Integer.valueOf(Date1.replaceAll("-",""));
			String Time1 = STime1.substring(11,19);
			int nTime1 = Integer.valueOf(Time1.replaceAll(":",""));				
			int iDate1 = sp.getInt("Date1", 0);
		 	int iTime1 = sp.getInt("Time1", 0);
		 	// A stored value is only raised here, never lowered, so a device already holding newer
		 	// timestamps keeps them.
		 	if(iDate1 < nDate1||(iDate1 == nDate1 && iTime1 < nTime1)){
		 		SharedPreferences.Editor editor = sp.edit();
			    editor.putInt("Date1", nDate1);
			    editor.putInt("Time1", nTime1);
			    editor.commit();
		 	}
		 	
		 	String Date2 = STime2.substring(0,10);
			int nDate2 = Integer.valueOf(Date2.replaceAll("-",""));
			String Time2 = STime2.substring(11,19);
			int nTime2 = Integer.valueOf(Time2.replaceAll(":",""));				
			int iDate2 = sp.getInt("Date2", 0);
		 	int iTime2 = sp.getInt("Time2", 0);
		 	if(iDate2 < nDate2||(iDate2 == nDate2 && iTime2 < nTime2)){
		 		SharedPreferences.Editor editor = sp.edit();
			    editor.putInt("Date2", nDate2);
			    editor.putInt("Time2", nTime2);
			    editor.commit();
		 	}
		 	
		 	String Date3 = STime3.substring(0,10);
			int nDate3 = Integer.valueOf(Date3.replaceAll("-",""));
			String Time3 = STime3.substring(11,19);
			int nTime3 = Integer.valueOf(Time3.replaceAll(":",""));				
			int iDate3 = sp.getInt("Date3", 0);
		 	int iTime3 = sp.getInt("Time3", 0);
		 	if(iDate3 < nDate3||(iDate3 == nDate3 && iTime3 < nTime3)){
		 		SharedPreferences.Editor editor = sp.edit();
			    editor.putInt("Date3", nDate3);
			    editor.putInt("Time3", nTime3);
			    editor.commit();
		 	}
		 	
		 	String Date4 = STime4.substring(0,10);
			int nDate4 = Integer.valueOf(Date4.replaceAll("-",""));
			String Time4 = STime4.substring(11,19);
			int nTime4 = Integer.valueOf(Time4.replaceAll(":",""));				
			int iDate4 = sp.getInt("Date4", 0);
		 	int iTime4 = sp.getInt("Time4", 0);
		 	if(iDate4 < nDate4||(iDate4 == nDate4 && iTime4 < nTime4)){
		 		SharedPreferences.Editor editor = sp.edit();
			    editor.putInt("Date4", nDate4);
			    editor.putInt("Time4", nTime4);
			    editor.commit();
		 	}
		 	
		 	String Date5 = STime5.substring(0,10);
			int nDate5 = Integer.valueOf(Date5.replaceAll("-",""));
			String Time5 = STime5.substring(11,19);
			int nTime5 = Integer.valueOf(Time5.replaceAll(":",""));				
			int iDate5 = sp.getInt("Date5", 0);
		 	int iTime5 = sp.getInt("Time5", 0);
		 	if(iDate5 < nDate5||(iDate5 == nDate5 && iTime5 < nTime5)){
		 		SharedPreferences.Editor editor = sp.edit();
			    editor.putInt("Date5", nDate5);
			    editor.putInt("Time5", nTime5);
			    editor.commit();
		 	}	
		 	
		 	
	 	} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Replaces a fixed set of HTML entities with characters; anything else, including numeric
	 * entities other than &#39;, passes through. Example: "A&nbsp;&amp;&nbsp;B" becomes "A & B".
	 */
	public static String replace_character(String text){
		
		text = text.replaceAll("&ndash;", "–");
		text = text.replaceAll("&mdash;", "—");
		text = text.replaceAll("&quot;","＂");
		text = text.replaceAll("&ldquo;", "“");
		text = text.replaceAll("&rdquo;", "”");
		text = text.replaceAll("&lsquo;", "‘");
		text = text.replaceAll("&rsquo;", "’");
		text = text.replaceAll("&nbsp;", " ");
		// &amp; is replaced after the named entities, so "&amp;ndash;" ends as the literal text
		// "&ndash;" rather than a dash.
		text = text.replaceAll("&amp;", "&");
		text = text.replaceAll("&#39;", "’");

		
		return text; 
	}

	/**
	 * Sync task: shows a progress dialog, runs download, parse, image fetch and prune on a
	 * background thread, then opens A_Main.
	 */
	public class asyncTaskUpdateProgress extends AsyncTask<Void, Integer, Void> {
		int progress;
		Z_ProgressDialog progressDialog;


		/**
		 * Runs on the main thread after doInBackground returns, whether or not it failed, so
		 * A_Main opens either way.
		 */
		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			enter_nextframe();			
		}

		protected void onPreExecute() {
			progress = 0;
			progressDialog = Z_ProgressDialog.show(A_Launching_Page.this, "", "");
		}

		protected Void doInBackground(Void... arg0) {
			// One try wraps every step: an exception anywhere skips the remaining steps, including
			// the prune.
			try {				
				download();
				
				// Parsing comes after download so the holders reflect the new files, and before
				// the image steps, which read URLs and md5s from the holders.
				GetData();	
				
				// Images are fetched only for categories whose JSON changed in this run: news,
				// banners and properties.
				if(refresh1)
					GetNews_Image(); 	
				if(refresh2)
					GetBanner_Image();
				if(refresh4)
					GetPortfolio_Image();
				
				// Deletes every album file other than .nomedia that no URL in the current en lists
				// names, and marks its registry slot. This relies on GetData having filled the
				// holders: if they are empty, every such file is removed.
				File f = new File(ALBUM_PATH);
				File[] file = f.listFiles();
				for(int i=0; i<file.length; i++) {
					if(!file[i].getName().equals(".nomedia")) {
							if(!checkfile(file[i].getName())) {
								clearmd5(file[i].getName());
								file[i].delete();
						}
					}
				}			

			} catch(Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
	}
	
	/**
	 * First-run task: seeds from assets in the background, then decides as onCreate does between
	 * offline use and a sync.
	 */
	public class asyncTaskUpdateProgress2 extends AsyncTask<Void, Integer, Void> {
		int progress;
		Z_ProgressDialog progressDialog;


		protected void onPostExecute(Void result) {
			progressDialog.dismiss();
			
			// Connectivity is checked again after seeding. Offline, the just-seeded files are
			// parsed and A_Main opens after 1000 ms.
			if(!isInternetConnected()){
				Toast.makeText(A_Launching_Page.this, "尚未連接網絡", Toast.LENGTH_LONG).show();
				GetData();
				handler.postDelayed(delay_s, 1000);				
			}else{
				// Online, the sync task starts and shows its own dialog; this task's dialog is
				// already dismissed.
				new asyncTaskUpdateProgress().execute();
			}				
		}

		protected void onPreExecute() {
			progress = 0;
			progressDialog = Z_ProgressDialog.show(A_Launching_Page.this, "", "");
		}

		protected Void doInBackground(Void... arg0) {
			try {				
				CopyAssets();			

			} catch(Exception e) {
				e.printStackTrace();
			} 
			return null;
		}
	}

	@Override
	public void onDestroy() {
		Log.d("LaunchScreen","onDestroy");
		// Recycles the launch bitmap loaded in onCreate; the drawable cannot be drawn after this.
		bg.getBitmap().recycle();
		super.onDestroy();
	}
}
