/*
 * Checks the property map and its detail screens after an offline first launch. The tests reach
 * C_Map from the portfolio tab's button or from a list row. They check marker count, colours and
 * points, what a tapped marker's Z_CDialog shows and where the map centres. They also check the
 * D_Dialogs activity, image handling for resized and broken album files, and that LocalDatabase
 * keeps its tables on upgrade.
 */
package com.renmeno.basicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapTest {
	A_Main main;

	@Before
	public void launchOffline() {
		main = Host.firstLaunchOffline();
	}

	/**
	 * Idling runs the tab switch's posted work, so the returned activity is created and resumed.
	 */
	B_Portfolio portfolio() {
		main.getTabHost().setCurrentTab(1);
		shadowOf(Looper.getMainLooper()).idle();
		return (B_Portfolio) main.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * The map uses integer microdegrees; for example, 22.2800 becomes 22280000.
	 */
	static GeoPoint point(double latitude, double longitude) {
		return new GeoPoint((int) (latitude * 1.0E6), (int) (longitude * 1.0E6));
	}

	/**
	 * Sets the last known GPS location the app reads when it opens the map. Tests that skip this
	 * have no location at all.
	 */
	static void fix(double latitude, double longitude) {
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(latitude);
		location.setLongitude(longitude);
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
	}

	/**
	 * Samples the top-centre pixel (row 2) of a marker bitmap, which is enough to tell the marker
	 * colours apart.
	 */
	static int color(android.graphics.drawable.Drawable marker) {
		Bitmap bitmap = ((BitmapDrawable) marker).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, 2);
	}

	static String text(Object screen, int id) {
		TextView view = (TextView) (screen instanceof Dialog ? ((Dialog) screen).findViewById(id) : ((Activity) screen).findViewById(id));
		return view.getText().toString();
	}

	/**
	 * A single ACTION_UP inside the screen is the touch the detail dialog and D_Dialogs close on.
	 */
	static void touch(Object screen) {
		long now = SystemClock.uptimeMillis();
		MotionEvent up = MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 10, 10, 0);
		if (screen instanceof Dialog) {
			((Dialog) screen).dispatchTouchEvent(up);
		} else {
			((Activity) screen).dispatchTouchEvent(up);
		}
	}

	@Test
	public void mapShowsAMarkerForEachPropertyAndTheFix() {
		fix(22.2800, 114.1600);
		portfolio().findViewById(R.id.btn1).performClick();
		C_Map map = (C_Map) Host.next();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		assertEquals(point(22.2800, 114.1600), mapView.getMapCenter());
		assertEquals(18, mapView.getZoomLevel());

		C_Map_Marker markers = (C_Map_Marker) mapView.getOverlays().get(0);
		// Five markers means the user's position plus four properties. The position marker comes
		// first in its own colour, followed by the properties in two colours of two each.
		assertEquals(5, markers.size());
		int[] colors = {0xFFE53935, 0xFF2E9E4F, 0xFF2E9E4F, 0xFF2E6FD8, 0xFF2E6FD8};
		for (int i = 0; i < colors.length; i++) {
			assertEquals(colors[i], color(markers.getItem(i).getMarker(0)));
		}
		assertEquals(point(22.3226, 114.2136), markers.getItem(4).getPoint());

		// Tapping on the user's position opens the "Your position" dialog, which a touch closes.
		assertTrue(mapView.onTap(point(22.2800, 114.1600)));
		Dialog gps = ShadowDialog.getLatestDialog();
		assertEquals("Your position", text(gps, R.id.dtitle));
		assertEquals("You are here, as your location fix shows.", text(gps, R.id.dproperties));
		touch(gps);
		assertFalse(gps.isShowing());

		assertTrue(mapView.onTap(point(22.3226, 114.2136)));
		Dialog telford = ShadowDialog.getLatestDialog();
		assertEquals("Commercial", text(telford, R.id.dtitle));
		assertEquals("Telford Tower", text(telford, R.id.dproperties));
		assertEquals("Kowloon Bay", text(telford, R.id.dregion));
		assertNotNull(((ImageView) telford.findViewById(R.id.dimage)).getDrawable());
		// The map centres 0.0011 degrees of latitude north of the tapped marker, for example
		// 22.3226 + 0.0011 = 22.3237, at the marker's longitude.
		assertEquals(point(22.3226 + 0.0011, 114.2136), mapView.getMapCenter());

		// btn2 recentres on the user's position and btn1 finishes the map screen.
		map.findViewById(R.id.btn2).performClick();
		assertEquals(point(22.2800, 114.1600), mapView.getMapCenter());
		map.findViewById(R.id.btn1).performClick();
		assertTrue(map.isFinishing());
	}

	@Test
	public void mapWithoutAFixCentresOnTheDefaultPointAndCannotFindTheUser() {
		portfolio().findViewById(R.id.btn1).performClick();
		C_Map map = (C_Map) Host.next();
		MapView mapView = (MapView) map.findViewById(R.id.map);
		// With no last known location, the map uses its default centre and leaves out the position
		// marker, so only the four properties remain.
		assertEquals(point(22.319272, 114.169321), mapView.getMapCenter());
		assertEquals(4, ((C_Map_Marker) mapView.getOverlays().get(0)).size());

		map.findViewById(R.id.btn2).performClick();
		// btn2 then shows a toast and leaves the centre where it was.
		assertEquals("連不上定位服務", ShadowToast.getTextOfLatestToast());
		assertEquals(point(22.319272, 114.169321), mapView.getMapCenter());
	}

	@Test
	public void aPropertyWithoutCoordinatesIsLeftOffTheMap() throws Exception {
		File stored = main.getFileStreamPath("Portfolio_Property");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
		// The first property of the first English section loses its coordinates. The relaunch
		// reads the edited stored file, so that property gets no marker and the next residential
		// property becomes marker 0.
		JSONObject chelsea = data.getJSONArray("en").getJSONObject(0).getJSONArray("properties").getJSONObject(0);
		chelsea.remove("x_pos");
		chelsea.remove("y_pos");
		Files.write(stored.toPath(), data.toString().getBytes("UTF-8"));
		Host.launch();
		main = (A_Main) Host.next();

		portfolio().findViewById(R.id.btn1).performClick();
		C_Map_Marker markers = (C_Map_Marker) ((MapView) Host.next().findViewById(R.id.map)).getOverlays().get(0);
		assertEquals(3, markers.size());
		assertEquals(point(22.3671, 114.0571), markers.getItem(0).getPoint());
	}

	@Test
	public void aRowOpensTheMapCentredOnItsPropertyWithItsDialog() {
		ListView list1 = (ListView) portfolio().findViewById(R.id.List1);
		// Row 1 of List1 opens the map in list mode, centred just north of that property with its
		// dialog already showing.
		list1.performItemClick(list1.getChildAt(1), 1, 1);
		C_Map map = (C_Map) Host.next();

		assertEquals(point(22.3671 + 0.0011, 114.0571), ((MapView) map.findViewById(R.id.map)).getMapCenter());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof Z_CDialog && dialog.isShowing());
		assertEquals("Residential", text(dialog, R.id.dtitle));
		assertEquals("Bellagio Heights", text(dialog, R.id.dproperties));
	}

	@Test
	public void propertyDetailScreenShowsTheRowAndClosesOnATouch() throws Exception {
		// D_Dialogs shows one list row as a screen of its own, themed transparent in the manifest.
		// List and Position are passed as strings, and "List0" with position "0" is the user's
		// position.
		Intent intent = new Intent(main, D_Dialogs.class).putExtra("List", "List2").putExtra("Position", "1");
		assertEquals(R.style.Theme_Transparent, main.getPackageManager().getActivityInfo(intent.getComponent(), 0).theme);
		Activity detail = Host.start(intent);
		assertEquals("Commercial", text(detail, R.id.dtitle));
		assertEquals("Telford Tower", text(detail, R.id.dproperties));
		assertEquals("Kowloon Bay", text(detail, R.id.dregion));
		assertNotNull(((ImageView) detail.findViewById(R.id.dimage)).getDrawable());
		touch(detail);
		assertTrue(detail.isFinishing());

		Activity gps = Host.start(new Intent(main, D_Dialogs.class).putExtra("List", "List0").putExtra("Position", "0"));
		assertEquals("Your position", text(gps, R.id.dtitle));
		assertEquals("You are here, as your location fix shows.", text(gps, R.id.dproperties));
	}

	@Test
	public void detailsShowAnImageAtItsShownWidthAndNoneForAPartlyDownloadedOne() throws Exception {
		// Telford's image is replaced by a small readable PNG and Wheelock's is cut short. The
		// marker dialog must show the first and no bitmap for the second.
		ScreensTest.album("Telford-320x240.jpg", 200, 150);
		ScreensTest.partly("Wheelock-320x240.jpg");
		portfolio().findViewById(R.id.btn1).performClick();
		MapView mapView = (MapView) ((C_Map) Host.next()).findViewById(R.id.map);
		assertTrue(mapView.onTap(point(22.3226, 114.2136)));
		assertTrue(ScreensTest.shown((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dimage)));
		assertTrue(mapView.onTap(point(22.2830, 114.1580)));
		assertEquals("Wheelock Centre", text(ShadowDialog.getLatestDialog(), R.id.dproperties));
		assertFalse(ScreensTest.shown((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.dimage)));

		// D_Dialogs must treat the same two files the same way.
		Activity telford = Host.start(new Intent(main, D_Dialogs.class).putExtra("List", "List2").putExtra("Position", "1"));
		assertTrue(ScreensTest.shown((ImageView) telford.findViewById(R.id.dimage)));
		Activity wheelock = Host.start(new Intent(main, D_Dialogs.class).putExtra("List", "List2").putExtra("Position", "0"));
		assertFalse(ScreensTest.shown((ImageView) wheelock.findViewById(R.id.dimage)));
	}

	/**
	 * Lists the names of every table in the database, read from sqlite_master.
	 */
	static List<String> tables(SQLiteDatabase db) {
		List<String> names = new ArrayList<String>();
		Cursor cursor = db.rawQuery("select name from sqlite_master where type = ?", new String[] {"table"});
		while (cursor.moveToNext()) {
			names.add(cursor.getString(0));
		}
		cursor.close();
		return names;
	}

	@Test
	public void localDatabaseIsMadeAtStartAndKeepsItsTablesOnUpgrade() {
		// The app creates estate.db at start. The test then adds two tables and a banner row so it
		// can see what an upgrade drops and what it keeps.
		SQLiteDatabase db = SQLiteDatabase.openDatabase(main.getDatabasePath("estate.db").getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		assertTrue(tables(db).contains("banner"));
		assertTrue(tables(db).contains("contact_us"));
		db.execSQL("create table delivery_schedule (id integer)");
		db.execSQL("create table last_update (id integer)");
		db.execSQL("insert into banner (title_en) values (?)", new Object[] {"kept"});
		db.close();

		// After LocalDatabase opens at version 2, the test expects the banner and contact_us
		// tables with their rows, and neither added table.
		LocalDatabase upgraded = new LocalDatabase(main, null, 2);

		List<String> names = tables(upgraded.database);
		assertTrue(names.contains("banner") && names.contains("contact_us"));
		assertFalse(names.contains("delivery_schedule") || names.contains("last_update"));
		Cursor cursor = upgraded.database.rawQuery("select title_en from banner", null);
		assertTrue(cursor.moveToFirst());
		assertEquals("kept", cursor.getString(0));
		cursor.close();
		upgraded.close();
	}
}
