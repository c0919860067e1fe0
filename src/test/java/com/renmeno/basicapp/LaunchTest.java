/*
 * Checks app start on a fresh device with no network. The first launch shows Z_ProgressDialog
 * while it writes the bundled data files and album images, fills the static data classes and then
 * opens A_Main with an offline toast. A later launch reads the stored files instead, which the
 * test proves by overwriting one of them, and it shows no progress dialog.
 */
package com.renmeno.basicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.SharedPreferences;

import com.renmeno.Data.Banner;
import com.renmeno.Data.Contact_Us;
import com.renmeno.Data.News;
import com.renmeno.Data.Portfolio;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	@Before
	public void newDevice() {
		// Every test starts from an empty album folder and reset static state, with the network
		// taken away.
		Host.newDevice();
		Host.offline();
	}

	@Test
	public void firstLaunchOfflineSeedsTheBundledDataAndOpensTheMainScreen() {
		Activity launch = Host.launch();
		// The launcher screen shows its progress dialog before it has started A_Main; Host.next
		// then runs the app until that start happens.
		assertTrue(ShadowDialog.getLatestDialog() instanceof Z_ProgressDialog);

		Activity main = Host.next();

		assertTrue(main instanceof A_Main);
		assertEquals("尚未連接網絡", ShadowToast.getTextOfLatestToast());
		// Each of these files must be in the app's private file area after the first launch,
		// because the later launch reads them from there.
		for (String name : new String[] {"News", "Banners", "Contact_Us", "Portfolio_Property", "Portfolio_Company-info"}) {
			assertTrue(name, launch.getFileStreamPath(name).exists());
		}
		assertTrue(new File(Z_Link.ALBUM_PATH + "Quality-750x380.JPG").isFile());
		assertTrue(new File(Z_Link.ALBUM_PATH + "Waste%20Programme-640x480.jpg").isFile());
		// Only image files belong in the album folder, and no News.txt may be left there.
		assertFalse(new File(Z_Link.ALBUM_PATH + "News.txt").exists());
		SharedPreferences sp = launch.getSharedPreferences("SP", 0);
		// The first launch records the bundled data's checksum and file name for entry 13, plus
		// the Date5 and Time5 stamps, in the "SP" preferences.
		assertEquals("29d47b996f7cd42445dca82af6b0f32a", sp.getString("MD5_13", null));
		assertEquals("Quality-750x380.JPG", sp.getString("MD5_filename_13", null));
		assertEquals(20260801, sp.getInt("Date5", 0));
		assertEquals(100000, sp.getInt("Time5", 0));
		assertEquals(2, Banner.image_url_en.size());
		assertEquals("總辦事處", Contact_Us.title_tc.get(0));
		assertEquals("Renmeno Estate holds its summer community fair", News.List_en.get(0).get("item_name"));
		assertEquals("The award recognises our teams' work on cleanliness, safety and service & care.", News.List_en.get(1).get("item_desc"));
		assertEquals("http://portal.example/uploads/Waste%20Programme-640x480.jpg", News.List_en.get(2).get("item_image_url"));
		assertEquals("Telford Tower", Portfolio.List2_en.get(1).get("properties"));
	}

	@Test
	public void laterLaunchOfflineParsesTheLocalData() throws Exception {
		Host.launch();
		Activity main = Host.next();
		// Overwriting the stored Contact_Us with a single English entry lets the next assertions
		// tell whether the second launch parsed the stored file or the bundled one.
		try (FileOutputStream out = main.openFileOutput("Contact_Us", 0)) {
			out.write("{\"en\":[{\"title\":\"Front desk\",\"description\":\"Ground floor\"}],\"hk\":[],\"cn\":[]}".getBytes("UTF-8"));
		}
		// The reset means the toast checked below can only come from the second launch.
		ShadowToast.reset();

		Host.launch();
		// The first launch's dismissed progress dialog can still be the latest dialog, so the
		// check fails only if that latest dialog is a progress dialog that is showing.
		assertFalse(ShadowDialog.getLatestDialog() instanceof Z_ProgressDialog && ShadowDialog.getLatestDialog().isShowing());
		main = Host.next();

		assertTrue(main instanceof A_Main);
		assertEquals("尚未連接網絡", ShadowToast.getTextOfLatestToast());
		assertEquals("Front desk", Contact_Us.title_en.get(0));
		// News was not touched, so its three stored items still load.
		assertEquals(3, News.List_en.size());
	}
}
