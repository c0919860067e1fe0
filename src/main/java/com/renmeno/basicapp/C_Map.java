/*
 * Shows a map centred either on the device's location or on a position passed in the intent, with
 * one marker overlay holding the device fix and the coordinates of all five Portfolio lists.
 * onCreate reads the extras, registers the location listener, fixes the centre, then builds the
 * markers once through MarkerLists. The listener keeps x_pos_gps, y_pos_gps and engps current, and
 * the "Find me" button reads them later. The static mapController lets pointto move the most
 * recently created map, so pointto may run only after an onCreate has set it. Location updates are
 * removed in onStop and registered again in onRestart.
 */
package com.renmeno.basicapp;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.OverlayItem;
import com.renmeno.Data.Portfolio;

import java.util.List;

public class C_Map extends MapActivity implements View.OnClickListener{

	private MapView mapView;
	/**
	 * Static so the static pointto can reach it; each onCreate overwrites it with the newest map's
	 * controller.
	 */
	private static MapController mapController;
	private List<Overlay> mapOverlays;
	/**
	 * Single overlay that receives every marker; AddDetail records, for each marker, a list name
	 * and its index in that source list.
	 */
	C_Map_Marker itemizedoverlay;

	
	private GeoPoint geoPoint;
	private GeoPoint btn_geoPoint;
	
	SeekBar seekbar;
	Spinner spinner;
	TextView title;
	Button btn1;
	Button btn2;
	Intent intent;
	String Mode;
	String List;
	String Position;
	/**
	 * x_pos and y_pos are the map centre in degrees, x as latitude and y as longitude, in the
	 * order GeoPoint takes them.
	 */
	double x_pos;
	/**
	 * Latest fix from updateWithNewLocation, or the fixed fallback pair when no location is known.
	 */
	double x_pos_gps;
	double y_pos;
	double y_pos_gps;
	
	/**
	 * True only while the most recent update carried a location; it gates both the GPS marker and
	 * the "Find me" move.
	 */
	boolean engps=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.c_map);
		
		title = (TextView) findViewById(R.id.title);
		btn1 = (Button) findViewById(R.id.btn1);
		btn2 = (Button) findViewById(R.id.btn2);
		
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		
		// Any other language value leaves the title and button texts as the layout defines them.
		if(A_Main.lang.equals("English")){
			title.setText("Map");
			btn1.setText(getString(R.string.tab_2_en));
			btn2.setText("Find me");
		}else if(A_Main.lang.equals("繁體中文")){
			title.setText("地圖");
			btn1.setText(getString(R.string.tab_2_tc));
			btn2.setText("我的位置");
		}else if(A_Main.lang.equals("简体中文")){
			title.setText("地图");
			btn1.setText(getString(R.string.tab_2_sc));
			btn2.setText("我的位置");
		}

		
		intent = getIntent();
		// Mode decides the centre: "btn" uses the GPS or fallback pair, "list" uses the x_pos and
		// y_pos extras and also opens the dialog below, and any other value leaves x_pos and y_pos
		// at 0.0. List and Position are passed unchanged to that dialog.
		Mode = intent.getStringExtra("Mode");
		List = intent.getStringExtra("List");
		Position = intent.getStringExtra("Position");
		btn1.setTextColor(Color.WHITE);
		btn2.setTextColor(Color.WHITE);
				
		locationManager = (LocationManager)
			this.getSystemService(Context.LOCATION_SERVICE);
		// The arguments ask for updates with no minimum time between them but a minimum movement
		// of 30000 metres.
		locationManager.requestLocationUpdates(
			LocationManager.GPS_PROVIDER, 0, 30000, locationListener);
		location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER); 
		
		// The network provider is read and registered only when GPS has no last known fix;
		// location can still be null after this, which selects the fallback coordinates.
		if(location==null){
			location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			locationManager.requestLocationUpdates(
					LocationManager.NETWORK_PROVIDER, 0, 30000, locationListener);
		}
		// Must run before the Mode check so that "btn" mode finds x_pos_gps and y_pos_gps already
		// filled.
		updateWithNewLocation(location);
		
		if(Mode.equals("btn")){
			x_pos = x_pos_gps;
			y_pos = y_pos_gps;
		}else if(Mode.equals("list")){
			// Adds 0.0011 to the latitude before centring, the same shift pointto applies; both
			// extras must parse as numbers.
			x_pos = Double.parseDouble(intent.getStringExtra("x_pos"))+0.0011;
			y_pos = Double.parseDouble(intent.getStringExtra("y_pos"));
		}
		
		mapView = (MapView) findViewById(R.id.map);
		mapController = mapView.getController();
    	mapView.setSatellite(false);
        mapController.setZoom(18); 
		
        // GeoPoint takes micro-degrees as int: 22.5 becomes 22500000, and the cast truncates any
        // remaining fraction toward zero.
        geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));

		mapView.displayZoomControls(true);
		
		mapController.animateTo(geoPoint);

		
		mapOverlays = mapView.getOverlays();
		Drawable drawable =  this.getResources().getDrawable(R.drawable.marker_residential);
		itemizedoverlay = new C_Map_Marker(drawable,this);
		// Markers are built once, from the engps value known at this moment; later location
		// changes neither add nor move the GPS marker.
		MarkerLists();
		
		
		if(Mode.equals("list")){
			Z_CDialog dialog = new Z_CDialog(this);
			dialog.setlist(List);
			dialog.setPosition(Position);
			dialog.show();
		}

	}
	
	/**
	 * Required by MapActivity; false reports that no route is shown.
	 */
	protected boolean isRouteDisplayed() {
		return false;
	}
	
	@Override
    protected void onStop() {
		// Stops location callbacks while the activity is hidden; onRestart registers them again.
		locationManager.removeUpdates(locationListener);
        super.onStop();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Registers again what onStop removed, by the same rule as onCreate.
		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 30000, locationListener);
		if(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER)==null)
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 30000, locationListener);
	}
	
	
	private void MarkerLists(){

		// The GPS marker, when present, is the first item and is tagged "List0" with index 0.
		if(engps){
			
			Drawable drawable =  this.getResources().getDrawable(R.drawable.marker_gps);
			int width = drawable.getIntrinsicWidth();
		    int height = drawable.getIntrinsicHeight();
		    // Anchors the image's bottom centre on the point: a 40x60 drawable gets bounds -20,
		    // -60, 20, 0.
		    drawable.setBounds(-width / 2, -height, width / 2, 0);
			
		    GeoPoint geoPoint = new GeoPoint((int)(x_pos_gps*1.0E6), (int)(y_pos_gps*1.0E6));
			OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
			overlayitem.setMarker(drawable);
			itemizedoverlay.addOverlay(overlayitem);
			itemizedoverlay.AddDetail("List0", 0);
		}
		
		Drawable drawable =  this.getResources().getDrawable(R.drawable.marker_residential);
		int width = drawable.getIntrinsicWidth();
	    int height = drawable.getIntrinsicHeight();
	    drawable.setBounds(-width / 2, -height, width / 2, 0);
		
		for(int i=0;i<Portfolio.List1_en.size();i++){
			// Entries lacking either coordinate are skipped, but i still counts them, so the index
			// given to AddDetail is the position in the source list, not among the markers.
			if(Portfolio.List1_en.get(i).get("x_pos")!=null && Portfolio.List1_en.get(i).get("y_pos")!=null){
				double x_pos = Double.parseDouble(Portfolio.List1_en.get(i).get("x_pos"));
				double y_pos = Double.parseDouble(Portfolio.List1_en.get(i).get("y_pos"));
				GeoPoint geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
				overlayitem.setMarker(drawable);
				itemizedoverlay.addOverlay(overlayitem);
				itemizedoverlay.AddDetail("List1", i);
			}
		}
		
		drawable =  this.getResources().getDrawable(R.drawable.marker_commercial);
		width = drawable.getIntrinsicWidth();
	    height = drawable.getIntrinsicHeight();
	    drawable.setBounds(-width / 2, -height, width / 2, 0);
	    
	    for(int i=0;i<Portfolio.List2_en.size();i++){
	    	if(Portfolio.List2_en.get(i).get("x_pos")!=null && Portfolio.List2_en.get(i).get("y_pos")!=null){
		    	double x_pos = Double.parseDouble(Portfolio.List2_en.get(i).get("x_pos"));
		    	double y_pos = Double.parseDouble(Portfolio.List2_en.get(i).get("y_pos"));
				GeoPoint geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
				overlayitem.setMarker(drawable);
				itemizedoverlay.addOverlay(overlayitem);
				itemizedoverlay.AddDetail("List2", i);
	    	}
	    }
		
		
		
		drawable =  this.getResources().getDrawable(R.drawable.marker_retail);
		width = drawable.getIntrinsicWidth();
	    height = drawable.getIntrinsicHeight();
	    drawable.setBounds(-width / 2, -height, width / 2, 0);
	    
	    for(int i=0;i<Portfolio.List3_en.size();i++){
	    	if(Portfolio.List3_en.get(i).get("x_pos")!=null && Portfolio.List3_en.get(i).get("y_pos")!=null){
		    	double x_pos = Double.parseDouble(Portfolio.List3_en.get(i).get("x_pos"));
		    	double y_pos = Double.parseDouble(Portfolio.List3_en.get(i).get("y_pos"));
				GeoPoint geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
				overlayitem.setMarker(drawable);
				itemizedoverlay.addOverlay(overlayitem);
				itemizedoverlay.AddDetail("List3", i);
	    	}
	    }
		
		
		
		
		drawable =  this.getResources().getDrawable(R.drawable.marker_industrial);
		width = drawable.getIntrinsicWidth();
	    height = drawable.getIntrinsicHeight();
	    drawable.setBounds(-width / 2, -height, width / 2, 0);
	    
	    for(int i=0;i<Portfolio.List4_en.size();i++){
	    	if(Portfolio.List4_en.get(i).get("x_pos")!=null && Portfolio.List4_en.get(i).get("y_pos")!=null){
		    	double x_pos = Double.parseDouble(Portfolio.List4_en.get(i).get("x_pos"));
		    	double y_pos = Double.parseDouble(Portfolio.List4_en.get(i).get("y_pos"));
				GeoPoint geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
				overlayitem.setMarker(drawable);
				itemizedoverlay.addOverlay(overlayitem);
				itemizedoverlay.AddDetail("List4", i);
	    	}
	    }
		
		
		
		
		// List5 uses the same industrial marker image as List4.
		drawable =  this.getResources().getDrawable(R.drawable.marker_industrial);
		width = drawable.getIntrinsicWidth();
	    height = drawable.getIntrinsicHeight();
	    drawable.setBounds(-width / 2, -height, width / 2, 0);
	    
	    for(int i=0;i<Portfolio.List5_en.size();i++){
	    	if(Portfolio.List5_en.get(i).get("x_pos")!=null && Portfolio.List5_en.get(i).get("y_pos")!=null){
		    	double x_pos = Double.parseDouble(Portfolio.List5_en.get(i).get("x_pos"));
		    	double y_pos = Double.parseDouble(Portfolio.List5_en.get(i).get("y_pos"));
				GeoPoint geoPoint = new GeoPoint((int)(x_pos*1.0E6), (int)(y_pos*1.0E6));
				OverlayItem overlayitem = new OverlayItem(geoPoint, "", "");
				overlayitem.setMarker(drawable);
				itemizedoverlay.addOverlay(overlayitem);
				itemizedoverlay.AddDetail("List5", i);
	    	}
	    }
		


		// The overlay joins the map only after every marker has been added to it.
		mapOverlays.add(itemizedoverlay);
	}
	
	/**
	 * Parses both strings, applies the same 0.0011 latitude shift as "list" mode, and animates the
	 * shared controller there at zoom 18.
	 */
	public static void pointto(String Ax_pos,String Ay_pos){
		
		double Px_pos = Double.parseDouble(Ax_pos)+0.0011;
		double Py_pos = Double.parseDouble(Ay_pos);
		GeoPoint geoPoint1 = new GeoPoint((int)(Px_pos*1.0E6), (int)(Py_pos*1.0E6));
		mapController.animateTo(geoPoint1);
		mapController.setZoom(18);
	    }

	
	LocationManager locationManager;
	Location location;
	/**
	 * A non-null location fills the GPS fields with its latitude and longitude and sets engps;
	 * null sets the fallback pair and clears engps. The string is only logged.
	 */
	private void updateWithNewLocation(Location location) {
		String latLongString;
		
		if (location != null) {
			x_pos_gps = location.getLatitude();
			y_pos_gps = location.getLongitude();
			latLongString = "X: " + x_pos_gps + "\nY: " + y_pos_gps;
			engps=true;
		} else {
			x_pos_gps = 22.319272;
			y_pos_gps = 114.169321;
			latLongString = "cannot get position";
			engps=false;
		}

		Log.d("C_Map", latLongString);
	}	
	/**
	 * Disabling any registered provider clears the fix through updateWithNewLocation(null);
	 * enabling one or a status change does nothing until a new location arrives.
	 */
	private final LocationListener locationListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			updateWithNewLocation(location);
		}

		@Override
		public void onProviderDisabled(String provider){
			updateWithNewLocation(null);
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
			
		}
	};


	@Override
	public void onClick(View v) {
		// btn1 finishes this activity and returns to the screen below it.
		if(v == btn1)
		{
			this.finish();
		}else if(v == btn2){
			// Moves to the latest fix without changing the zoom; without a fix a long toast is
			// shown instead.
			if(engps){
				btn_geoPoint = new GeoPoint((int)(x_pos_gps*1.0E6), (int)(y_pos_gps*1.0E6));
				mapController.animateTo(btn_geoPoint);
			}else{
				Toast.makeText(this, "連不上定位服務", Toast.LENGTH_LONG).show();
			}
			
		}
	}
	
}
