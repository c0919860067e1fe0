/*
 * Checks how the app syncs its data with a local backend. Each test gets a fresh device from Host
 * and a backend serving a private copy of stubs/data. Tests edit the JSON or image files or change
 * their modification times, which the backend reports as category timestamps, to control what the
 * app sees as newer. Tests then launch the app, trigger the menu update, and assert on the static
 * lists in com.renmeno.Data, on files under Z_Link.ALBUM_PATH, on shared preferences, toasts and
 * views.
 */
package com.renmeno.basicapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ImageView;
import android.widget.TextView;

import com.renmeno.Data.Banner;
import com.renmeno.Data.Contact_Us;
import com.renmeno.Data.News;
import com.renmeno.Data.Portfolio;
import com.renmeno.backend.Backend;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
	/**
	 * The folder is deleted after each test, so edits made by one test never reach stubs/data or
	 * the next test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	File data;
	Backend backend;

	@Before
	public void serveACopyOfTheBackendData() throws Exception {
		Host.newDevice();
		data = folder.newFolder("data");
		for (File file : new File("stubs/data").listFiles()) {
			// COPY_ATTRIBUTES keeps the modification times, which the backend sends as timestamps,
			// so the copy looks to the app as stubs/data does.
			Files.copy(file.toPath(), new File(data, file.getName()).toPath(), StandardCopyOption.COPY_ATTRIBUTES);
		}
		backend = Backend.start(data);
	}

	@After
	public void stopTheBackend() {
		backend.stop();
	}

	A_Main launch() {
		Host.launch();
		// The activity started after the launcher must be A_Main, or the cast fails the test.
		return (A_Main) Host.next();
	}

	JSONObject read(String name) throws Exception {
		// Reads the backend's copy, not what the app stored, so tests can edit it and write it
		// back.
		return new JSONObject(new String(Files.readAllBytes(new File(data, name).toPath()), "UTF-8"));
	}

	static void update(A_Main main) {
		// Menu item 0 opens the progress dialog, taken here as the latest dialog right after the
		// click; Host.await then waits until it closes.
		shadowOf((Activity) main).clickMenuItem(0);
		Dialog progress = ShadowDialog.getLatestDialog();
		Host.await(() -> !progress.isShowing());
	}

	/** Stops the backend for one that answers the timestamps as it did and drops every other request. */
	HttpServer dropDownloads() throws Exception {
		byte[] timestamps;
		// Fetched while the backend is still running, since the replacement server has no data
		// folder to compute timestamps from.
		try (InputStream in = new URL(Z_Link.Timestamp).openStream()) {
			timestamps = in.readAllBytes();
		}
		backend.stop();
		// Binds the same address and port as the backend, which is why that backend is stopped
		// first.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/", exchange -> {
			if (exchange.getRequestURI().getRawQuery() != null && exchange.getRequestURI().getRawQuery().contains("getTimeStampByCat")) {
				exchange.sendResponseHeaders(200, timestamps.length);
				exchange.getResponseBody().write(timestamps);
			}
			// Requests other than the timestamps are closed with no response sent, so the app sees
			// categories as newer but every download fails.
			exchange.close();
		});
		server.start();
		return server;
	}

	/** Writes a data file, one minute newer than anything the app has stored. */
	void write(String name, JSONObject json) throws Exception {
		File file = new File(data, name);
		Files.write(file.toPath(), json.toString().getBytes("UTF-8"));
		// Set after writing, since the write stamps the file with the current time; tests that
		// need the same file newer again go further ahead, such as 120000 ms.
		file.setLastModified(System.currentTimeMillis() + 60000);
	}

	@Test
	public void firstLaunchOnlineDownloadsWhatTheBackendHasNewer() throws Exception {
		A_Main main = launch();

		assertEquals(4, News.List_en.size());
		assertEquals("Open day at Telford Tower", News.List_en.get(3).get("item_name"));
		// The hk section of the JSON feeds List_tc: its fourth record must match List_tc index 3.
		JSONObject news = read("getItemsGroupByCategory.json").getJSONArray("hk").getJSONObject(0).getJSONArray("records").getJSONObject(3);
		assertEquals(news.getString("item_name"), News.List_tc.get(3).get("item_name"));
		assertEquals(3, Banner.image_url_en.size());
		assertTrue(new File(Z_Link.ALBUM_PATH + "Open_Day-640x480.jpg").isFile());
		assertTrue(new File(Z_Link.ALBUM_PATH + "Community-750x380.jpg").isFile());
		assertTrue(new File(Z_Link.ALBUM_PATH + "Quality-750x380.JPG").isFile());
		TextView first = (TextView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.List).findViewById(R.id.dtext);
		assertEquals("Open day at Telford Tower", first.getText().toString());
	}

	@Test
	public void menuUpdateReportsWhetherAnythingWasNewer() throws Exception {
		A_Main main = launch();
		JSONObject contact = read("getContactUs.json");
		contact.getJSONArray("en").getJSONObject(0).put("title", "New head office");
		write("getContactUs.json", contact);

		// Clicks directly rather than through update() so the dialog can be checked while it is
		// still showing.
		shadowOf((Activity) main).clickMenuItem(0);
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog && progress.isShowing());
		assertEquals("讀取中", shadowOf(progress).getTitle().toString());
		Host.await(() -> !progress.isShowing());

		assertEquals("已成功更新最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals("New head office", Contact_Us.title_en.get(0));
		// Tab index 3 is the screen whose description view shows the contact title.
		main.getTabHost().setCurrentTab(3);
		assertTrue(((TextView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.description)).getText().toString().startsWith("New head office"));

		// Nothing changed since the last update, so this sync must report that the data is already
		// current.
		update(main);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());

		Host.offline();
		// No await here: offline, the toast is expected at once, with no progress dialog to wait
		// for.
		shadowOf((Activity) main).clickMenuItem(0);
		assertEquals("尚未連接網絡", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aCategoryThatIsNotNewerIsNotDownloaded() throws Exception {
		JSONObject contact = read("getContactUs.json");
		contact.getJSONArray("en").getJSONObject(0).put("title", "Not newer");
		write("getContactUs.json", contact);
		// Replaces the minute-ahead time from write() with a fixed date, so the edited file must
		// not count as newer and the old title must stay.
		new File(data, "getContactUs.json").setLastModified(Common.parseDate("2026-08-01 10:00:00").getTime());

		launch();

		assertEquals("Head Office", Contact_Us.title_en.get(0));
		// The other categories still load while contact_us is skipped.
		assertEquals(4, News.List_en.size());
	}

	@Test
	public void anImageWhoseMd5IsStoredIsNotFetchedAgain() throws Exception {
		// The backend now serves Community's bytes as Quality, so a refetch would change the
		// stored file; matching the bundled asset shows the stored MD5 prevented any download.
		Files.copy(new File(data, "Community-750x380.jpg").toPath(), new File(data, "Quality-750x380.JPG").toPath());

		launch();

		byte[] bundled = Files.readAllBytes(new File("src/main/assets/Quality-750x380.JPG").toPath());
		assertArrayEquals(bundled, Files.readAllBytes(new File(Z_Link.ALBUM_PATH + "Quality-750x380.JPG").toPath()));
	}

	@Test
	public void anAlbumFileThatNoDataNamesIsDeleted() throws Exception {
		JSONObject banners = read("getBanners.json");
		for (String lang : new String[] {"en", "hk", "cn"}) {
			JSONArray entries = banners.getJSONArray(lang);
			// Removes the second banner in every language, whose image Integrity must then be
			// deleted from the album.
			entries.remove(1);
		}
		write("getBanners.json", banners);

		A_Main main = launch();

		assertFalse(new File(Z_Link.ALBUM_PATH + "Integrity-750x380.JPG").exists());
		assertTrue(new File(Z_Link.ALBUM_PATH + "Quality-750x380.JPG").exists());
		SharedPreferences sp = main.getSharedPreferences("SP", 0);
		assertEquals("1", sp.getString("MD5_15", null));
	}

	@Test
	public void anImageThatDidNotArriveWholeIsFetchedAtTheNextSync() throws Exception {
		File openDay = new File(data, "Open_Day-640x480.jpg");
		byte[] image = Files.readAllBytes(openDay.toPath());
		openDay.delete();
		File community = new File(data, "Community-750x380.jpg");
		byte[] banner = Files.readAllBytes(community.toPath());
		// One image is missing and one is cut to 20 bytes, so neither may be kept after the first
		// sync.
		Files.write(community.toPath(), Arrays.copyOf(banner, 20));

		A_Main main = launch();
		assertFalse(new File(Z_Link.ALBUM_PATH + "Open_Day-640x480.jpg").exists());
		assertFalse(new File(Z_Link.ALBUM_PATH + "Community-750x380.jpg").exists());

		Files.write(openDay.toPath(), image);
		// Rewriting both files moves their times ahead so the next update retries the failed
		// images.
		write("getItemsGroupByCategory.json", read("getItemsGroupByCategory.json"));
		write("getBanners.json", read("getBanners.json"));
		update(main);
		assertTrue(new File(Z_Link.ALBUM_PATH + "Open_Day-640x480.jpg").isFile());
		// Community is still truncated on the backend, so it must stay absent after this sync too.
		assertFalse(new File(Z_Link.ALBUM_PATH + "Community-750x380.jpg").exists());

		Files.write(community.toPath(), banner);
		// 120000 ms puts getBanners ahead of the previous write's 60000 ms, so the category counts
		// as newer once more.
		new File(data, "getBanners.json").setLastModified(System.currentTimeMillis() + 120000);
		update(main);
		assertTrue(new File(Z_Link.ALBUM_PATH + "Community-750x380.jpg").isFile());
	}

	@Test
	public void aDownloadThatBreaksOffIsFetchedAtTheNextSync() throws Exception {
		HttpServer dropping = dropDownloads();
		A_Main main = launch();
		dropping.stop(0);
		// The new backend is stored in the field so @After stops it.
		backend = Backend.start(data);
		// After launch the dropped downloads must still be fetched, with four news items as on a
		// normal first launch.
		update(main);
		assertEquals("已成功更新最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(4, News.List_en.size());

		JSONObject contact = read("getContactUs.json");
		contact.getJSONArray("en").getJSONObject(0).put("title", "New head office");
		write("getContactUs.json", contact);
		// The same failure, this time during an update rather than at launch, with one changed
		// category pending.
		dropping = dropDownloads();
		update(main);
		dropping.stop(0);
		backend = Backend.start(data);
		update(main);
		assertEquals("New head office", Contact_Us.title_en.get(0));
	}

	@Test
	public void anEmptyDataFileIsReadAsNoEntries() throws Exception {
		A_Main main = launch();
		// Empties two of the app's own stored data files before a second launch reads them.
		Files.write(main.getFileStreamPath("Banners").toPath(), new byte[0]);
		Files.write(main.getFileStreamPath("Portfolio_Property").toPath(), new byte[0]);
		main = launch();
		assertEquals(0, Banner.image_url_en.size());
		assertEquals(0, Portfolio.name_en.size());
		// Timestamps have not moved, so the update downloads nothing and the empty lists stay
		// empty.
		update(main);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(0, Banner.image_url_en.size());
		assertEquals(0, Portfolio.name_en.size());
	}

	@Test
	public void newsInTwoCategoriesKeepsEachItemsImages() throws Exception {
		JSONObject news = read("getItemsGroupByCategory.json");
		for (String lang : new String[] {"en", "hk", "cn"}) {
			JSONArray categories = news.getJSONArray(lang);
			// Moves the first record of the first category into a new Awards category in every
			// language, so news spans two categories.
			Object first = categories.getJSONObject(0).getJSONArray("records").remove(0);
			categories.put(new JSONObject().put("cat_name", "Awards").put("records", new JSONArray().put(first)));
		}
		write("getItemsGroupByCategory.json", news);

		A_Main main = launch();
		assertEquals("101", News.List_en.get(3).get("item_id"));
		// Position is passed as a string; the page opens on index 3, and the next button must
		// still show an image.
		C_Page page = (C_Page) Host.start(new Intent(main, C_Page.class).putExtra("Position", "3"));
		page.findViewById(R.id.pnext).performClick();
		assertTrue(ScreensTest.shown((ImageView) page.findViewById(R.id.pimage)));

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main = (A_Main) Host.next();
		// Forces news to be downloaded again, checking that item images still show after a resync.
		new File(data, "getItemsGroupByCategory.json").setLastModified(System.currentTimeMillis() + 120000);
		update(main);
		page = (C_Page) Host.start(new Intent(main, C_Page.class).putExtra("Position", "3"));
		page.findViewById(R.id.pnext).performClick();
		assertTrue(ScreensTest.shown((ImageView) page.findViewById(R.id.pimage)));
	}
}
