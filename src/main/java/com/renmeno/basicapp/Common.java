/*
 * Static helpers used across the app: date parsing and formatting with the pattern "yyyy-MM-dd
 * HH:mm:ss", screen size and dip-to-pixel conversion, clearing the system title container, thin
 * wrappers over Log and Toast, and a device identifier with a fallback. No state is held beyond
 * the two constants.
 */
package com.renmeno.basicapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared constants and helper functions.
 */
public final class Common {
  
  public final static boolean isEmulator= false;
  public final static boolean isDebug= true;
  
  /*
   * Function: parseDate
   * --Simplified parsing of a date
   */
  @SuppressLint("SimpleDateFormat")
public static Date parseDate(String time) {
    Date returnDate = null;
    // Catch the exception that will exist if there's a problem parsing the date.
    try {
      // A new formatter per call, so calls on different threads share none; it uses the default
      // time zone and locale. Any failure, including a null or wrongly shaped string, is logged
      // and leaves null.
      SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
      returnDate = df.parse(time);
    } catch (Exception e) {
      // Log the parse failure and return null.
      error("DataController-ParseDate", e.toString());
    }
    // Null means parsing failed, so callers must check before use.
    return returnDate;
  }
  
  
  
  /*
   * Function: getCurrentDateTime
   * --Returns the current date and time.
   */
  @SuppressLint("SimpleDateFormat")
public static String getCurrentDateTime() {
    // Same pattern and default time zone as parseDate, so its output can be read back by
    // parseDate.
    SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    Date date = new Date();
    return df.format(date);
  }
  
  public static int getScreenWidth(Context c){
	  DisplayMetrics displayMetrics = new DisplayMetrics();
	  // Pixel size of the default display as reported at call time, so the values follow the
	  // current orientation.
	  WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	  wm.getDefaultDisplay().getMetrics(displayMetrics);
	  return displayMetrics.widthPixels;
  }
  
  public static int getScreenHeight(Context c){
	  DisplayMetrics displayMetrics = new DisplayMetrics();
	  WindowManager wm = (WindowManager) c.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	  wm.getDefaultDisplay().getMetrics(displayMetrics);
	  return displayMetrics.heightPixels;
  }
  
  /*
   * Function: getDpi
   * --Converts a length in dip to pixels.
   */
  public static float getDpi(Context c, float value){
	  // Multiplies by the display density: 10 dip at a density of 2.0 returns 20.0 pixels.
	  return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, c.getResources().getDisplayMetrics());
  }
  
  
  public static void resetTitleFeatureInt(Activity activity, int drawSource){
	 try{
		  // Looks up a hidden platform view id by reflection; if the class, field or view is
		  // missing, the exception is logged under "EBookMain" and nothing else happens.
		  int titleContainerId = (Integer)Class.forName("com.android.internal.R$id").getField("title_container").get(null);
		   ((ViewGroup)activity.getWindow().findViewById(titleContainerId)).removeAllViews();
		   // A drawSource of -1 only empties the container; any other value is installed as the
		   // custom title layout.
		   if(drawSource!=-1){
			   activity.getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, drawSource);
		   }
		   
	 }catch(Exception e){
		 Common.error("EBookMain", e.toString());
	 }
  }

  
  public static void error(String tag, String msg){
    Log.e(tag, msg);
  }
  
  public static void label(String tag, String msg){
    Log.v(tag, msg);
  }
  
  public static void debug(String tag, String msg){
    Log.d(tag, msg);
  }
  
  /**
   * Shows msg to the user as a long toast, unlike the Log helpers above.
   */
  public static void runtimeDebug(Context c, String msg){
    Toast.makeText(c, msg, Toast.LENGTH_LONG).show();
  }
  
  
  /*
   * Function: getDeviceId
   * --Returns the device's unique device id
   */
  public static String getDeviceId(Activity activity){
    final TelephonyManager mng = (TelephonyManager)activity.getSystemService(Context.TELEPHONY_SERVICE);
    // Falls back to ANDROID_ID only when the telephony id is null, not when the call throws.
    String deviceId= mng.getDeviceId();
    if(deviceId==null){
      deviceId= Settings.Secure.getString(activity.getContentResolver(),  Settings.Secure.ANDROID_ID);
    }
    return deviceId;
  }
  
}
