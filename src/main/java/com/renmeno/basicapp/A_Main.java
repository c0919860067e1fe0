/*
 * Hosts a four-tab screen and runs the app's content sync. settabhost fills the tabs with B_Home,
 * B_Portfolio, B_News and B_Contact, labelled in the language held in the static lang. The options
 * menu can start a sync or switch language. A sync runs in asyncTaskUpdateProgress: DownTime
 * compares server timestamps with those kept in the shared preferences sp and sets the refresh
 * flags. download re-fetches each changed JSON file, and GetData parses every file into the static
 * Banner, Contact_Us, News and Portfolio holders. The image methods then cache pictures under
 * ALBUM_PATH, tracked by md5 slots in sp, and unreferenced files are deleted before the tabs are
 * rebuilt.
 */
package com.renmeno.basicapp;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.renmeno.Data.Banner;
import com.renmeno.Data.Contact_Us;
import com.renmeno.Data.News;
import com.renmeno.Data.Portfolio;

import static com.renmeno.basicapp.A_Launching_Page.replace_character;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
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
 * Sync and tab state lives partly in static fields (sp, lang, fitem, glist, the tab drawables), so
 * it outlives any single instance of this activity.
 */
public class A_Main extends TabActivity {
	
    /**
     * Tab icons load from resources the first time a tab of that label is built, then are reused
     * by every rebuild of the tabs, including after a language change.
     */
    private static Drawable dTab1;
    private static Drawable dTab2;
    private static Drawable dTab3;
    private static Drawable dTab4;
    /**
     * Loaded once in onCreate and kept afterwards, because onCreate loads it only while it is
     * still null.
     */
    public static Drawable background;
	
	TabHost tabHost;		
	
	/**
	 * Must equal one of the langlist entries exactly, because settabhost picks labels with equals;
	 * any other value leaves tab1..tab4 as they were.
	 */
	static String lang="English";
	
	Context ctx;
	String tab1;
	String tab2;
	String tab3;
	String tab4;
	
	/**
	 * refresh is the overall result of DownTime; refresh1..refresh5 mark news, banner, contact_us,
	 * property and company_info as newer on the server. They are written on the background thread
	 * and read again in onPostExecute.
	 */
	boolean refresh=false;
	boolean refresh1=false;
	boolean refresh2=false;
	boolean refresh3=false;
	boolean refresh4=false;
	boolean refresh5=false;
	
	/**
	 * The order here is the order of cases 0, 1 and 2 in the language dialog and of the index kept
	 * in fitem.
	 */
	String [] langlist={"English","繁體中文","简体中文"};
	
	/**
	 * Tag of the tab onCreate opens; it is reset to "list1" right after use, so a later onCreate
	 * opens the first tab unless glist is set again.
	 */
	static String glist;
	/**
	 * Index of the checked language in the dialog; it changes only together with lang.
	 */
	static int fitem;
	
	/**
	 * Built the first time unread news exist and then reused as it is on every later tab build.
	 */
	private static Bitmap newsCountIcon; 
	
	/**
	 * Concatenated directly with file names in DSImage, so the path has to end with a separator
	 * for images to land inside the directory.
	 */
	final String ALBUM_PATH = Z_Link.ALBUM_PATH;
	
	/**
	 * Holds the per-category sync keys Date1..Date5 and Time1..Time5, the image slots MD5_<n> and
	 * MD5_filename_<n>, and read flags item_id<id> for news items.
	 */
	static SharedPreferences sp;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		
		// Only the first onCreate in the process loads the drawable; later instances reuse the
		// static one.
		if(background==null){
		    background = getResources().getDrawable(R.drawable.bg_inside);
		}
		
		ctx = this;
		
		// Must be set before settabhost, because createCustomTab2 reads news read flags from it
		// while building the News tab.
		sp = ctx.getSharedPreferences("SP",Context.MODE_PRIVATE);
		
		// true: there are no tabs yet to clear, and no current tab to restore.
		settabhost(true);
		
		
		tabHost.setCurrentTabByTag(glist);
		glist="list1";

		
        

        // On Honeycomb and later each tab indicator gets the value from Common.getScreenHeight
        // divided by 15, e.g. 1280 gives 85 pixels; older versions use a fixed 70.
        TabWidget tabWidget = tabHost.getTabWidget();
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB){
	        for (int i=0; i < tabWidget.getChildCount(); i++) {
	        	tabWidget.getChildAt(i).getLayoutParams().height = Common.getScreenHeight(this)/15;
	        }
        }
        else
           for (int i=0; i < tabWidget.getChildCount(); i++) {
               tabWidget.getChildAt(i).getLayoutParams().height = 70;
           }
	}
	
	/**
	 * Builds the four tabs, or rebuilds them with fresh labels and badge. On a rebuild it
	 * remembers the current index, moves to tab 0, clears everything, adds the tabs again and
	 * restores the index, so the user stays on the same tab.
	 */
	private void settabhost(boolean first){
		int currenttab = 0;
		if(first == false){
			currenttab = tabHost.getCurrentTab();
			tabHost.setCurrentTab(0);
			
	        tabHost.clearAllTabs();
		}
		
		// The first call gets the host here before any tab is added; a rebuild has already used
		// the host set by the earlier call.
		tabHost = getTabHost();
		// Chooses the four labels from lang; createCustomTab later matches these same strings to
		// decide which icon a tab gets.
		if(lang.equals("English")){
			tab1 = this.getString(R.string.tab_1_en);
			tab2 = this.getString(R.string.tab_2_en);
			tab3 = this.getString(R.string.tab_3_en);
			tab4 = this.getString(R.string.tab_4_en);
		}
		else if(lang.equals("繁體中文")){
			tab1 = this.getString(R.string.tab_1_tc);
			tab2 = this.getString(R.string.tab_2_tc);
			tab3 = this.getString(R.string.tab_3_tc);
			tab4 = this.getString(R.string.tab_4_tc);
		}
		else if(lang.equals("简体中文")){
			tab1 = this.getString(R.string.tab_1_sc);
			tab2 = this.getString(R.string.tab_2_sc);
			tab3 = this.getString(R.string.tab_3_sc);
			tab4 = this.getString(R.string.tab_4_sc);
		}
		
		
		// The tags "list1".."list4" are the values glist can name; the News tab below is the only
		// one started without FLAG_ACTIVITY_CLEAR_TOP.
		Intent intent1 = new Intent()
			.setClass(this, B_Home.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabSpec spec1 = tabHost.newTabSpec("list1")
				.setIndicator(createCustomTab(tab1,R.drawable.s_icon1))
				.setContent(intent1);
		tabHost.addTab(spec1);
		
		Intent intent2 = new Intent()
			.setClass(this, B_Portfolio.class)
				.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabSpec spec2 = tabHost.newTabSpec("list2")
				.setIndicator(createCustomTab(tab2,R.drawable.s_icon2))
				.setContent(intent2);
		tabHost.addTab(spec2); 
		
		Intent intent3 = new Intent()
			.setClass(this, B_News.class);
		// The News tab uses createCustomTab2, which adds the unread-news image to the indicator.
		TabSpec spec3 = tabHost.newTabSpec("list3")
				.setIndicator(createCustomTab2(tab3,R.drawable.s_icon3))
				.setContent(intent3);
		tabHost.addTab(spec3);
		
        Intent intent4 = new Intent()
	    	.setClass(this, B_Contact.class)
			.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		TabSpec spec4 = tabHost.newTabSpec("list4")
				.setIndicator(createCustomTab(tab4,R.drawable.s_icon4))
				.setContent(intent4);
		tabHost.addTab(spec4);
		
		if(first == false)
			tabHost.setCurrentTab(currenttab);
	}
	
	
	
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Item ids 0 and 1 are what onOptionsItemSelected switches on: 0 starts a sync, 1 opens
		// the language dialog.
		menu.add(Menu.NONE, 0, Menu.NONE,"更新");
		menu.add(Menu.NONE, 1, 1,"更改語言");
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()){
		case 0:
			// The sync runs off the UI thread in asyncTaskUpdateProgress; without an active
			// connected network only a toast is shown.
			if(isInternetConnected()){
				new asyncTaskUpdateProgress().execute();
			}
			else
				Toast.makeText(this, "尚未連接網絡", Toast.LENGTH_LONG).show();
		break;
		case 1:
			
			// B_Home caches the banners under the English list's file names in every language.
			for(int i=0;i<Banner.image_url_en.size();i++){
				// Recycles each cached banner bitmap found under its URL's file name; names with
				// no bitmap in the map are skipped.
				String filepath = Banner.image_url_en.get(i);
				String fileName = filepath.substring(filepath.lastIndexOf("/")+1);
				Bitmap bMap=Banner.banners.get(fileName);
				if(bMap!=null)
					bMap.recycle();
			}
			
			// The map is emptied after recycling, so no recycled bitmap stays reachable from it;
			// this and the adapter release happen even if the dialog is then cancelled.
			Banner.banners.clear();
			B_News_Adapter.release();
			
			
			// Checks the row at fitem; picking a row updates fitem and lang together, closes the
			// dialog and rebuilds the tabs in the new language.
			new AlertDialog.Builder(this)
				.setTitle("選擇文字語言")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setSingleChoiceItems(langlist,fitem, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch(item){
							case 0:
								fitem=0;
								lang="English";
								dialog.dismiss();
							break;
							case 1:
								fitem=1;
								lang="繁體中文";
								dialog.dismiss();
							break;
							case 2:
								fitem=2;
								lang="简体中文";
								dialog.dismiss();
							break;
						}
						// Rebuilding with false keeps the user on the current tab while the labels
						// change.
						settabhost(false);
						
						// item is the row index, so langlist[item] is the name of the language
						// just chosen.
						Toast.makeText(A_Main.this, langlist[item], Toast.LENGTH_SHORT).show();
					}
				})
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					// Does nothing itself; the negative button closes the dialog and lang stays as
					// it was.
					@Override
					public void onClick(DialogInterface dialog, int which) {
					}
				})
				.show();
		break;
		}	
		// Runs after either menu action, including the sync start, which returns before its
		// background work ends.
		System.gc();
		return super.onOptionsItemSelected(item);
	}

	
	private boolean isInternetConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // false when there is no active network at all (null) or when it exists but is not
        // connected.
        return (netInfo != null && netInfo.isConnected());
	}
	
	
	/**
	 * DownTime must run first: it sets refresh1..refresh5 and has already stored the new
	 * timestamps. Each changed category's file is deleted, then fetched again under the same name,
	 * which is the name the Get* parser opens; the third argument is the preference key dropped if
	 * that fetch fails.
	 */
	private void download() throws Exception{
		refresh = DownTime();
		if(refresh){
			if(refresh1){
				deleteFile("News");
				DownJson("News",Z_Link.News,"Date1");
			}
			if(refresh2){
				deleteFile("Banners");
				DownJson("Banners",Z_Link.Banners,"Date2");
			}
			if(refresh3){
				deleteFile("Contact_Us");
				DownJson("Contact_Us",Z_Link.Contact_Us,"Date3");
			}
			if(refresh4){
				deleteFile("Portfolio_Property");
				DownJson("Portfolio_Property",Z_Link.Portfolio_Property,"Date4");
			}
			if(refresh5){
				deleteFile("Portfolio_Company-info");
				DownJson("Portfolio_Company-info",Z_Link.Portfolio_Company,"Date5");
			}			
		}
	}
	
	/**
	 * Parses all four holders whether or not their category changed. Each parser clears its holder
	 * first, so a missing or broken file leaves that holder empty or partly filled.
	 */
	private void GetData(){
		GetBanner();
		GetContact_Us();
		GetNews();
		GetPortfolio();
	}
	
	
	
	/**
	 * Tells whether a cached file name is still used by the English data: banners, news
	 * thumbnails, portfolio lists 1 to 5 and news gallery images. Only English URLs are checked,
	 * matching the lists the image downloads use, and matching is by the last path segment only.
	 */
	private boolean checkfile(String filename){
		
		for(int i=0;i<Banner.image_url_en.size();i++){
			if(getfilename(Banner.image_url_en.get(i)).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<News.List_en.size();i++){
			if(getfilename(News.List_en.get(i).get("item_image_url")).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<Portfolio.List1_en.size();i++){
			if(getfilename(Portfolio.List1_en.get(i).get("image_url")).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<Portfolio.List2_en.size();i++){
			if(getfilename(Portfolio.List2_en.get(i).get("image_url")).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<Portfolio.List3_en.size();i++){
			if(getfilename(Portfolio.List3_en.get(i).get("image_url")).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<Portfolio.List4_en.size();i++){
			if(getfilename(Portfolio.List4_en.get(i).get("image_url")).equals(filename)){
				return true;
			}
		}
		for(int i=0;i<Portfolio.List5_en.size();i++){
			if(getfilename(Portfolio.List5_en.get(i).get("image_url")).equals(filename)){
				return true;
			}
		}
		// Gallery key "image_url"+i and List_record.get(i) are appended together per English news
		// record in GetNews, so the same index addresses both.
		for(int i=0;i<News.List_images_en.size();i++){
			if(News.List_record.get(i)==true){
				for(int j=0;j<News.List_images_en.get("image_url"+i).size();j++){
					if(getfilename(News.List_images_en.get("image_url"+i).get(j).toString()).equals(filename)){
						return true;
					}
				}
			}
		}
		return false;
	}
	
    /**
     * Returns the text after the last "/", or the whole path when there is none (lastIndexOf gives
     * -1, so the substring starts at 0); "a/b/c%20d.png" gives "c%20d.png".
     */
    public String getfilename(String path){
		return path.substring(path.lastIndexOf("/")+1);
    }
	
	private void clearmd5(String name){
		// Scans slots 0 to 9999 and neutralises only the first slot whose file name matches. Both
		// values become "1" rather than being removed: countmd5 stops at the first slot reading
		// the default "0", so a removed slot would hide every later slot.
		for(int i=0;i<10000;i++){
			if(sp.getString("MD5_filename_"+i, "0").equals(name)){
				Editor editor = sp.edit();
				editor.putString("MD5_"+i, "1");
				editor.putString("MD5_filename_"+i, "1");
				editor.commit();
				break;
			}
		}
	}
	
	private boolean DownTime() throws ParseException, IOException,JSONException{
		
		
		String STime1 = null;
		String STime2 = null;
		String STime3 = null;
		String STime4 = null;
		String STime5 = null;
		
		
		// Cleared at the start so flags from a previous sync cannot cause another download.
		refresh1=false;
		refresh2=false;
		refresh3=false;
		refresh4=false;
		refresh5=false;
		
		String URL=Z_Link.Timestamp;
		HttpClient client = new DefaultHttpClient();
		HttpGet request = new HttpGet(URL);
		
		HttpResponse response;
		// A failed request returns false with every flag false, so nothing is downloaded and
		// onPostExecute reports that the content is already current.
		try{
			response = client.execute(request);
			if(response==null)
				return false;
		}
		catch(ClientProtocolException ex){
			return false;
		}
		catch(IOException ex){
			return false;
		}
		
		// Reading or parsing errors from here on propagate to doInBackground's catch and end the
		// whole sync.
		String json1 = EntityUtils.toString(response.getEntity());
		JSONObject obj = new JSONObject(json1);
		JSONArray array = obj.optJSONArray("result_arr");
		for(int i=0;i<array.length();i++){
			JSONObject obj1 = array.optJSONObject(i);
			String category_id = obj1.optString("category_id");
			if(category_id.equals("news"))
				STime1 = obj1.optString("timestamp");
			else if(category_id.equals("banner"))
				STime2 = obj1.optString("timestamp");
			else if(category_id.equals("contact_us"))
				STime3 = obj1.optString("timestamp");
			else if(category_id.equals("property"))
				STime4 = obj1.optString("timestamp");
			else if(category_id.equals("company_info"))
				STime5 = obj1.optString("timestamp");
		}
		
		// The timestamp is expected as "YYYY-MM-DD HH:MM:SS": characters 0 to 9 become an
		// eight-digit YYYYMMDD number and 11 to 18 a six-digit one, e.g. "14:05:09" becomes
		// 140509.
		String Date1 = STime1.substring(0, 10);
		int nDate1 = Integer.valueOf(Date1.replaceAll("-", ""));
		String Time1 = STime1.substring(11, 19);
		int nTime1 = Integer.valueOf(Time1.replaceAll(":", ""));
		
		int iDate1 = sp.getInt("Date1", 0);
		int iTime1 = sp.getInt("Time1", 0);
		
		// The server value is newer when its date number is larger, or the dates are equal and its
		// time number is larger. The new pair is stored right away, before the file is fetched;
		// the same test repeats for the other four categories.
		if(iDate1 < nDate1 || (iDate1 == nDate1 && iTime1 < nTime1)){
			Editor editor = sp.edit();
			editor.putInt("Date1", nDate1);
			editor.putInt("Time1", nTime1);
			editor.commit();
			refresh1=true;
		}
		
		String Date2 = STime2.substring(0, 10);
		int nDate2 = Integer.valueOf(Date2.replaceAll("-", ""));
		String Time2 = STime2.substring(11, 19);
		int nTime2 = Integer.valueOf(Time2.replaceAll(":", ""));
		
		int iDate2 = sp.getInt("Date2", 0);
		int iTime2 = sp.getInt("Time2", 0);
		
		if(iDate2 < nDate2 || (iDate2 == nDate2 && iTime2 < nTime2)){
			Editor editor = sp.edit();
			editor.putInt("Date2", nDate2);
			editor.putInt("Time2", nTime2);
			editor.commit();
			refresh2=true;
		}
		
		String Date3 = STime3.substring(0, 10);
		int nDate3 = Integer.valueOf(Date3.replaceAll("-", ""));
		String Time3 = STime3.substring(11, 19);
		int nTime3 = Integer.valueOf(Time3.replaceAll(":", ""));
		
		int iDate3 = sp.getInt("Date3", 0);
		int iTime3 = sp.getInt("Time3", 0);
		
		if(iDate3 < nDate3 || (iDate3 == nDate3 && iTime3 < nTime3)){
			Editor editor = sp.edit();
			editor.putInt("Date3", nDate3);
			editor.putInt("Time3", nTime3);
			editor.commit();
			refresh3=true;
		}
		
		String Date4 = STime4.substring(0, 10);
		int nDate4 = Integer.valueOf(Date4.replaceAll("-", ""));
		String Time4 = STime4.substring(11, 19);
		int nTime4 = Integer.valueOf(Time4.replaceAll(":", ""));
		
		int iDate4 = sp.getInt("Date4", 0);
		int iTime4 = sp.getInt("Time4", 0);
		
		if(iDate4 < nDate4 || (iDate4 == nDate4 && iTime4 < nTime4)){
			Editor editor = sp.edit();
			editor.putInt("Date4", nDate4);
			editor.putInt("Time4", nTime4);
			editor.commit();
			refresh4=true;
		}
			
			
		String Date5 = STime5.substring(0, 10);
		int nDate5 = Integer.valueOf(Date5.replaceAll("-", ""));
		String Time5 = STime5.substring(11, 19);
		int nTime5 = Integer.valueOf(Time5.replaceAll(":", ""));
			
		int iDate5 = sp.getInt("Date5", 0);
		int iTime5 = sp.getInt("Time5", 0);
			
		if(iDate5 < nDate5 || (iDate5 == nDate5 && iTime5 < nTime5)){
			Editor editor = sp.edit();
			editor.putInt("Date5", nDate5);
			editor.putInt("Time5", nTime5);
			editor.commit();
			refresh5=true;
		}
		
		// true when at least one of the five categories is newer on the server.
		if(refresh1 || refresh2 || refresh3 || refresh4 || refresh5)
			return true;
		else
			return false;
	}
	
	
	/**
	 * A failed download forgets the category's stored date (DATE), so the next sync fetches the
	 * file that download() deleted again.
	 */
	private void DownJson(String FILENAME, String URL, String DATE){
		// A new client and request are made for each file; only ParseException and IOException are
		// handled here, and a failure leaves the file that download deleted absent.
		try{
			HttpClient client = new DefaultHttpClient();
			HttpGet request = new HttpGet(URL);

			HttpResponse response = client.execute(request);

			String json1 = EntityUtils.toString(response.getEntity());

			// Writes the body as it was received, in the platform default charset, which is also
			// what new String(bytes) in the parsers uses to read it back.
			FileOutputStream fos = openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fos.write(json1.getBytes());
			fos.close(); 
		}
		catch(ParseException e){
			e.printStackTrace();
			sp.edit().remove(DATE).commit();
		}
		catch(IOException e){
			e.printStackTrace();
			sp.edit().remove(DATE).commit();
		}
		
		
	}
	
	/**
	 * Reads the "Banners" file, which holds arrays "en", "hk" and "cn". Only English entries carry
	 * image_md5, stored by index next to image_url_en for GetBanner_Image. Spaces in URLs become
	 * %20, so the request URL and the cached file name both keep %20.
	 */
	private void GetBanner(){
		
		String FILENAME="Banners";
		
		// Emptied before reading, so if the file is missing the banner lists stay empty.
		Banner.clear();

	    try{
	    	FileInputStream fis = openFileInput(FILENAME);
	    	byte[] input = new byte[fis.available()];
	    	while(fis.read(input)>0){
	    	}
	    	String json = new String(input);
	    	fis.close();
	    	
	    	JSONObject obj = new JSONObject(json);
	    	
	    	JSONArray array = obj.optJSONArray("en");
	    	
	    	for (int i = 0; i < array.length(); i++) {
	    		 JSONObject obj1 = array.optJSONObject(i);
	    		 String title_en = obj1.optString("title");
	    		 String image_url_en = obj1.optString("image_url");
	    		 String image_md5 = obj1.optString("image_md5");
	    		 image_url_en = image_url_en.replaceAll(" ","%20");
	    		 
	    		 Banner.add_title_en(title_en);
	    		 Banner.add_image_url_en(image_url_en);
	    		 Banner.add_image_md5(image_md5);
	    	}
	    	
	    	// Traditional and simplified entries fill their own lists; they carry no md5 and are
	    	// never downloaded by this class.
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
		    
	    } 
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Same layout as the banner file: per language a list of title and description pairs, with no
	 * images to download.
	 */
	private void GetContact_Us(){
		
		String FILENAME="Contact_Us";
		
		Contact_Us.clear();

	    try{
	    	FileInputStream fis = openFileInput(FILENAME);
	    	byte[] input = new byte[fis.available()];
	    	while(fis.read(input)>0){
	    	}
	    	String json = new String(input);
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
		    
	    } 
		catch(Exception e)
		{
		    e.printStackTrace();
		}
	}
	
	/**
	 * Each language array holds categories, each with records. Category names go to one list and
	 * records are flattened into maps in another, so a record does not keep its category. English
	 * records also add a thumbnail md5, a has-gallery flag, and gallery URLs and md5s.
	 */
	private void GetNews() {
		String FILENAME="News";
		
		News.clear();
	    
	    try {
	    	FileInputStream fis = openFileInput(FILENAME);
	    	byte[] input = new byte[fis.available()];
	    	while(fis.read(input)>0){
	    	}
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
		    		// replace_character from A_Launching_Page is applied to names and descriptions
		    		// in all three languages.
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
			    		
			    		
		    		// true only when the record has at least one gallery image; GetNews_Image and
		    		// checkfile skip records marked false.
		    		if(images.length()==0)
		    			News.add_List_record(false);
		    		else{			    		    			
		    			News.add_List_record(true);
		    		}		    		
			    		
		    		List<String> image_url = new ArrayList<String>();
		    		List<String> image_md5 = new ArrayList<String>();
		    		
		    		for (int k = 0; k < images.length(); k++) {
		    			JSONObject image = images.optJSONObject(k);
		    			
			    		String image_url_tmp = image.optString("image_url");
			    		image_url_tmp = image_url_tmp.replaceAll(" ","%20");
		    			image_url.add(image_url_tmp);
		    			image_md5.add(image.optString("image_md5"));
		    		}
			    		
		    		// The key uses the record's position in List_en across all categories, e.g.
		    		// categories of 3 and 2 records give "image_url0" to "image_url4", with
		    		// matching "image_md5" keys.
		    		News.add_List_images_en("image_url"+(News.List_en.size()-1), image_url);
		    		News.add_image_md5("image_md5"+(News.List_en.size()-1), image_md5);
		    	}
			    		
	    	}
	    		    	    		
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
			    			// Traditional and simplified gallery URLs are stored as received,
			    			// without the %20 replacement and without md5 values.
			    			image_url.add(image.optString("image_url"));
			    		}
			    			
			    		News.add_List_images_tc("image_url"+(News.List_tc.size()-1), image_url);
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
			    			
			    		News.add_List_images_sc("image_url"+(News.List_sc.size()-1), image_url);
		    		}
	    		 
	    	}
	        
	    } 
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Both files are read before either is parsed, so if either is missing nothing at all is added
	 * to Portfolio. "Portfolio_Company-info" supplies descriptions per language.
	 * "Portfolio_Property" supplies groups with a name, a property_type_id and properties; each
	 * property goes into List1..List5 by type id "1" to "5", and other ids add the group name but
	 * none of its properties.
	 */
	private void GetPortfolio(){
		String FILENAME="Portfolio_Company-info";
		String FILENAME_2="Portfolio_Property";
		
		Portfolio.clear();

	    try{
	    	FileInputStream fis = openFileInput(FILENAME);
	    	byte[] input = new byte[fis.available()];
	    	while(fis.read(input)>0){
	    	}
	    	String json1 = new String(input);
	    	fis.close();
	    	
	    	FileInputStream fis_2 = openFileInput(FILENAME_2);
	    	byte[] input_2 = new byte[fis_2.available()];
	    	while(fis_2.read(input_2)>0){
	    	}
	    	String json2 = new String(input_2);
	    	fis_2.close();
	    	
	    	JSONObject obj = new JSONObject(json1);
	    	
	    	JSONArray enDescriptions = obj.optJSONArray("en");
	    	
	    	
	    	for (int i = 0; i < enDescriptions.length(); i++){
	    		JSONObject obj1 = enDescriptions.optJSONObject(i);
	    		String description = obj1.optString("description");
	    		Portfolio.add_description_en(replace_character(description));
	    	}
	    	
	    	JSONArray hkDescriptions = obj.optJSONArray("hk");
	    	
	    	for (int i = 0; i < hkDescriptions.length(); i++){
	    		JSONObject obj1 = hkDescriptions.optJSONObject(i);
	    		
	    		Portfolio.add_description_tc(obj1.optString("description"));
	    	}
	    	
	    	JSONArray cnDescriptions = obj.optJSONArray("cn");
	    	
	    	for (int i = 0; i < cnDescriptions.length(); i++){
	    		JSONObject obj1 = cnDescriptions.optJSONObject(i);
	    		
	    		Portfolio.add_description_sc(obj1.optString("description"));
	    	}
	    	
	    	JSONObject portfolio = new JSONObject(json2);
	    	
	    	JSONArray enPortfolios = portfolio.optJSONArray("en");
	    	
	    	for (int i = 0; i < enPortfolios.length(); i++){
	    		JSONObject obj1 = enPortfolios.optJSONObject(i);
	    		Portfolio.add_name_en(obj1.optString("name"));
	    		
	    		String property_type_id = obj1.optString("property_type_id");
	    		
	    		JSONArray propertyArray = obj1.optJSONArray("properties");
	    		
	    		for (int j=0;j<propertyArray.length();j++){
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
	    			// With a null fallback, an absent x_pos or y_pos is stored as null in English
	    			// items; the other languages store an empty string instead. Only English items
	    			// keep image_md5.
	    			nitem.put("x_pos", property.optString("x_pos", null));
	    			nitem.put("y_pos", property.optString("y_pos", null));
	    			nitem.put("image_url", image_url);
	    			nitem.put("image_md5", property.optString("image_md5"));
	    			
	    			if(property_type_id.equals("1") ){
	    				Portfolio.add_List1_en(nitem);
	    			}
	    			else if(property_type_id.equals("2")){
	    				Portfolio.add_List2_en(nitem);
	    			}
	    			else if(property_type_id.equals("3")){
	    				Portfolio.add_List3_en(nitem);
	    			}
	    			else if(property_type_id.equals("4")){
	    				Portfolio.add_List4_en(nitem);
	    			}
	    			else if(property_type_id.equals("5")){
	    				Portfolio.add_List5_en(nitem);
	    			}
	    		}
	    		
	    	}
	    	
	    	JSONArray hkPortfolios = portfolio.optJSONArray("hk");
	    	
	    	for (int i = 0; i < hkPortfolios.length(); i++){
	    		JSONObject obj1 = hkPortfolios.optJSONObject(i);
	    		Portfolio.add_name_tc(obj1.optString("name"));
	    		
	    		String property_type_id = obj1.optString("property_type_id");
	    		
	    		JSONArray propertyArray = obj1.optJSONArray("properties");
	    		
	    		for (int j=0;j<propertyArray.length();j++){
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
	    			
	    			if(property_type_id.equals("1") ){
	    				Portfolio.add_List1_tc(nitem);
	    			}
	    			else if(property_type_id.equals("2")){
	    				Portfolio.add_List2_tc(nitem);
	    			}
	    			else if(property_type_id.equals("3")){
	    				Portfolio.add_List3_tc(nitem);
	    			}
	    			else if(property_type_id.equals("4")){
	    				Portfolio.add_List4_tc(nitem);
	    			}
	    			else if(property_type_id.equals("5")){
	    				Portfolio.add_List5_tc(nitem);
	    			}
	    		}
	    			
	    		
	    	}
	    	
	    	JSONArray cnPortfolios = portfolio.optJSONArray("cn");
	    	
	    	for (int i = 0; i < cnPortfolios.length(); i++){
	    		JSONObject obj1 = cnPortfolios.optJSONObject(i);
	    		Portfolio.add_name_sc(obj1.optString("name"));
	    		
	    		String property_type_id = obj1.optString("property_type_id");
	    		
	    		JSONArray propertyArray = obj1.optJSONArray("properties");
	    		
	    		for (int j=0;j<propertyArray.length();j++){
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
	    			
	    			if(property_type_id.equals("1") ){
	    				Portfolio.add_List1_sc(nitem);
	    			}
	    			else if(property_type_id.equals("2")){
	    				Portfolio.add_List2_sc(nitem);
	    			}
	    			else if(property_type_id.equals("3")){
	    				Portfolio.add_List3_sc(nitem);
	    			}
	    			else if(property_type_id.equals("4")){
	    				Portfolio.add_List4_sc(nitem);
	    			}
	    			else if(property_type_id.equals("5")){
	    				Portfolio.add_List5_sc(nitem);
	    			}
	    		}
	    		
	    	}
	    	
	    }
	    catch(Exception e)
		{
	    	e.printStackTrace();
		}
	}
	
	private void GetBanner_Image() throws Exception{
		
		// Pairs image_url_en and image_md5 by index; GetBanner fills both in the same loop, so
		// they line up.
		for (int i=0;i<Banner.image_url_en.size();i++){
			if(Banner.image_url_en.get(i) != null)
				DSImage(Banner.image_url_en.get(i),Banner.image_md5.get(i));
		}
	}
	
	private void GetNews_Image() throws Exception{
		// The thumbnail md5 for item i comes from item_image_md5 at the same index, filled
		// alongside List_en in GetNews.
		for (int i = 0; i < News.List_en.size(); i++) {
			if(News.List_en.get(i).get("item_image_url")!=null)
				DSImage(News.List_en.get(i).get("item_image_url"),News.item_image_md5.get(i));				
		}
		
		// Walks gallery keys "image_url0" upward, taking URLs and md5s at the same inner index
		// from the two maps GetNews filled together.
		for (int i = 0; i < News.List_images_en.size(); i++) {
			if(News.List_record.get(i)==true){
				for (int j=0;j<News.List_images_en.get("image_url"+i).size();j++){
					if(News.List_images_en.get("image_url"+i).get(j)!=null)
						DSImage(News.List_images_en.get("image_url"+i).get(j).toString(),News.image_md5.get("image_md5"+i).get(j).toString());
				}
			}
		}
	}
	
	private void GetPortfolio_Image() throws Exception{
		
		Log.v( "GetImage", "Get Portfolio.image");
		
		// Each portfolio item carries its own image_md5, so the URL and md5 come from the same
		// map; the five lists are handled the same way.
		for (int i = 0; i < Portfolio.List1_en.size(); i++){
			if(Portfolio.List1_en.get(i).get("image_url")!=null)
				DSImage(Portfolio.List1_en.get(i).get("image_url"),Portfolio.List1_en.get(i).get("image_md5"));
		}
		
		
		for (int i = 0; i < Portfolio.List2_en.size(); i++){
			if(Portfolio.List2_en.get(i).get("image_url")!=null)
				DSImage(Portfolio.List2_en.get(i).get("image_url"),Portfolio.List2_en.get(i).get("image_md5"));
		}

		for (int i = 0; i < Portfolio.List3_en.size(); i++){
			if(Portfolio.List3_en.get(i).get("image_url")!=null)
				DSImage(Portfolio.List3_en.get(i).get("image_url"),Portfolio.List3_en.get(i).get("image_md5"));
		}
			
		for (int i = 0; i < Portfolio.List4_en.size(); i++){
			if(Portfolio.List4_en.get(i).get("image_url")!=null)
				DSImage(Portfolio.List4_en.get(i).get("image_url"),Portfolio.List4_en.get(i).get("image_md5"));
		}

		for (int i = 0; i < Portfolio.List5_en.size(); i++){
			if(Portfolio.List5_en.get(i).get("image_url")!=null)
				DSImage(Portfolio.List5_en.get(i).get("image_url"),Portfolio.List5_en.get(i).get("image_md5"));
		}
	}
	
	private void DSImage(String path, String md5) throws Exception {
		
		// An md5 already recorded in a slot means the image is cached, so nothing is fetched; an
		// unchanged image at a new URL is therefore also skipped.
		if(!checkmd5(md5)){
			String fileName = path.substring(path.lastIndexOf("/")+1);
			
			Bitmap bitmap=null;
			
			try{
				byte[] data = CImage(path);
				
				if(data!=null){
					bitmap=BitmapFactory.decodeByteArray(data, 0, data.length);
				}
				// An image that did not arrive or does not decode leaves no file and no md5, so a
				// later sync fetches it again.
				if(bitmap==null)
					return;
				
				// The folder is created with mkdir, one level only, and given a .nomedia file only
				// when this call creates it; Android's media scanner skips folders holding that
				// file.
				File dirFile = new File(ALBUM_PATH); 
		        if(!dirFile.exists()){ 
		            dirFile.mkdir();
		            
		            File nomedia = new File(ALBUM_PATH,".nomedia");
		            nomedia.createNewFile();	            
		        } 
		        
		        File myCaptureFile = new File(ALBUM_PATH + fileName); 
		        BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(myCaptureFile)); 
		        // The image is decoded and re-encoded as PNG under the URL's file name; PNG is
		        // lossless, so the quality value 70 has no effect.
		        bitmap.compress(Bitmap.CompressFormat.PNG, 70, bos);
		        bos.flush(); 
		        bos.close();
		        
		        Editor editor = sp.edit();
		        // Both countmd5 calls return the same free slot, because nothing is stored until
		        // commit, so the md5 and its file name share one index.
		        editor.putString("MD5_"+countmd5(),md5);
		        editor.putString("MD5_filename_"+countmd5(),fileName);
		        editor.commit();
		        
		        System.gc();
			}
			catch(IOException e){
				e.printStackTrace();
			}
			catch(NumberFormatException e){
				e.printStackTrace();
			}
			catch(Exception e){
				e.printStackTrace();
			}
		}
	}

	
	/**
	 * Opens a GET with a 5-second connect timeout and no read timeout. getInputStream throws for
	 * error statuses, so callers get an exception there; null comes back only for another non-200
	 * status.
	 */
	public static byte[] CImage(String path)throws Exception{
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection)url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		InputStream inStream = conn.getInputStream();
		if(conn.getResponseCode() == 200){
			return readStream(inStream);
		}
		return null;
	}
	/**
	 * Copies the stream in 1024-byte chunks until read returns -1, then closes both streams; the
	 * caller's stream is closed too.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception{
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int len = 0;
		
		while( (len = inStream.read(buffer)) != -1 ){
			outStream.write(buffer, 0, len);
		}
		outStream.close();
		inStream.close();
		return outStream.toByteArray();
	}
	
	private boolean checkmd5(String md5){
		
		// Searches only slots below countmd5(), which the loop bound recomputes on every pass;
		// cleared slots hold "1" and match no real md5.
		for(int i=0;i<countmd5();i++){
			if(sp.getString("MD5_"+i, "0").equals(md5))
				return true;
		}
		
		return false;
	}
	
	private int countmd5(){
		// Returns the first slot whose MD5_ value is absent (read as "0"). Slots set to "1" by
		// clearmd5 count as used, and if all 10000 slots are used it returns 0.
		for(int i=0;i<10000;i++){
			if(sp.getString("MD5_"+i, "0").equals("0"))
				return i;
		}
		return 0;
	}
	
	/**
	 * Inflates a_tab1 with the label and picks the cached icon by comparing the label with
	 * tab1..tab4, so settabhost must set the labels before building tabs. iconID is used only when
	 * that icon is not cached yet; a label matching none of the four leaves the icon empty.
	 */
	private View createCustomTab(String label,int iconID) {
		View tab = LayoutInflater.from(this).inflate(R.layout.a_tab1, null);
		TextView text = (TextView) tab.findViewById(R.id.tabtext);
		text.setText(label);
		
		ImageView img=(ImageView) tab.findViewById(R.id.tabicon);
	        
		
		if (label.equals(tab1)){
			if(dTab1==null)
		    	dTab1 = getResources().getDrawable(iconID);
			
			
			img.setBackgroundDrawable(dTab1);
		}
		else if (label.equals(tab2)){
			if(dTab2==null)
				dTab2 = getResources().getDrawable(iconID);
			
		    
			img.setBackgroundDrawable(dTab2);
		}
		else if (label.equals(tab3)){
			if(dTab3==null)
		    	dTab3 = getResources().getDrawable(iconID);
			
			
			img.setBackgroundDrawable(dTab3);
		}
		else if (label.equals(tab4)){
			if(dTab4==null)
		    	dTab4 = getResources().getDrawable(iconID);
			
			
			img.setBackgroundDrawable(dTab4);
		}
		
		return tab;
	}
	
	/**
	 * Same as createCustomTab, plus an unread image drawn in front of the icon, which stays as the
	 * background.
	 */
	private View createCustomTab2(String label,int iconID) {
		View tab = LayoutInflater.from(this).inflate(R.layout.a_tab1, null);
		TextView text = (TextView) tab.findViewById(R.id.tabtext);
		text.setText(label);
		
		ImageView img=(ImageView) tab.findViewById(R.id.tabicon);
	        
		int count = 0;
		for(int i=0;i<News.List_en.size();i++){
				// An English news item counts as unread unless sp holds true under "item_id" plus
				// its id, e.g. id 42 is read from "item_id42".
				if(!sp.getBoolean("item_id"+News.List_en.get(i).get("item_id"), false)){
					count = count+1;
				}
				
		}
		// With no unread items no foreground image is set, so only the icon shows.
		if(count>0){
			if(newsCountIcon==null){
				Bitmap icon = getResIcon(getResources(), R.drawable.blank);
				newsCountIcon = generatorNewsCountIcon(icon, count);
				// The source bitmap is recycled once it has been drawn into the new one; only
				// newsCountIcon is kept.
				icon.recycle();
			}
			img.setImageBitmap(newsCountIcon);
		}
		
		
		if (label.equals(tab1)){
			if(dTab1==null)
		    	dTab1 = getResources().getDrawable(iconID);
			
			
			img.setBackgroundDrawable(dTab1);
		}
		else if (label.equals(tab2)){
			if(dTab2==null)
				dTab2 = getResources().getDrawable(iconID);	
			
		    
			img.setBackgroundDrawable(dTab2);
		}
		else if (label.equals(tab3)){
			if(dTab3==null)
		    	dTab3 = getResources().getDrawable(iconID);	
			
			
			img.setBackgroundDrawable(dTab3);
		}
		else if (label.equals(tab4)){
			if(dTab4==null)
		    	dTab4 = getResources().getDrawable(iconID);
			
			
			img.setBackgroundDrawable(dTab4);
		}
		
		return tab;
	}
		
	
	/**
	 * Returns the drawable's own bitmap when it is a BitmapDrawable, and null for any other
	 * drawable type.
	 */
	private Bitmap getResIcon(Resources res, int resId) { 
		Drawable icon = res.getDrawable(resId); 
		Bitmap bitmap = null; 
		if (icon instanceof BitmapDrawable) { 
			BitmapDrawable bd = (BitmapDrawable) icon; 
			bitmap = bd.getBitmap(); 
		} 
		return bitmap; 
	} 
	
	private Bitmap generatorNewsCountIcon(Bitmap icon, int newsCount) { 
			int iconSize = (int) this.getResources().getDimension(android.R.dimen.app_icon_size); 
			
			// The bitmap is 1.5 times the platform app icon size wide and one icon size high, e.g.
			// 48 gives 72 by 48, and the source icon is scaled to fill it.
			Bitmap newsIcon = Bitmap.createBitmap(3*iconSize/2, iconSize, Bitmap.Config.ARGB_8888); 
			Canvas canvas = new Canvas(newsIcon); 
		
			Paint iconPaint = new Paint(); 
			iconPaint.setDither(true); 
			iconPaint.setFilterBitmap(true); 
			Rect src = new Rect(0, 0, icon.getWidth(), icon.getHeight()); 
			Rect dst = new Rect(0, 0, 3*iconSize/2, iconSize); 
			canvas.drawBitmap(icon, src, dst, iconPaint); 
			
			return newsIcon; 
	} 
	
	@Override 
	public void onDestroy() {
		Log.d("Main", "onDestroy"); 
		super.onDestroy();
	}
	
	/**
	 * Runs one sync: onPreExecute and onPostExecute run on the UI thread, doInBackground on a
	 * worker thread, and the refresh fields carry the result between them.
	 */
	public class asyncTaskUpdateProgress extends AsyncTask<Void, Integer, Void>{
        int progress;
        ProgressDialog progressDialog;
		
		@Override
		protected void onPostExecute(Void result) {
			
            // Dismisses the modal dialog shown in onPreExecute; the toast reports whether any
            // category was newer on the server.
            progressDialog.dismiss();
            
            if(refresh)
            	Toast.makeText(A_Main.this, "已成功更新最新版本", Toast.LENGTH_LONG).show();
            else
            	Toast.makeText(A_Main.this, "已是最新版本", Toast.LENGTH_LONG).show();
            
            // Rebuilds the tabs after a sync, so the News badge is checked again against the
            // freshly parsed list.
            settabhost(false);
		}

		@Override
		protected void onPreExecute() {
            progress = 0;
            // Modal progress dialog that stays up until onPostExecute dismisses it.
            progressDialog = ProgressDialog.show(A_Main.this, "讀取中", "請等待...");
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// The order matters: files are fetched before parsing, and parsing fills the holders
			// the image methods read. Images are fetched only for changed news, banners and
			// properties; contact and company info have no images.
			try{
		        download();
				GetData();
				
				if(refresh1)
					GetNews_Image();
				if(refresh2)
					GetBanner_Image();
				if(refresh4)
					GetPortfolio_Image();	    		
				
				// remove cached images no longer referenced by the data
	    		File f = new File(ALBUM_PATH);
	    		// Runs on every sync, even when nothing changed. Each file other than .nomedia
	    		// that checkfile no longer finds has its md5 slot neutralised and is deleted, so a
	    		// later reference downloads it again.
	    		File[] file = f.listFiles();
	    		for (int i = 0; i < file.length; i++){
	    			if(file[i].getName().equals(".nomedia")){
	    			}
	    			else{
		    		  	if (checkfile(file[i].getName())){
		    	        } 
		    	      	else{
		    	      		clearmd5(file[i].getName());
		    	      		file[i].delete();
		    	      		continue;
		    	      	}   
	    			}
	    	    }	    		
			}
			catch(Exception e){
				e.printStackTrace();
			}
			
			return null;
		}
	}
			
}
