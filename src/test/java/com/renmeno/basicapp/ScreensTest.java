/*
 * Drives each tab and the news page after an offline first launch, mostly against the bundled
 * data. It checks language switching, banner rotation and swiping, news sorting, title cutting and
 * read marks, and portfolio layout and map intents. Some tests rewrite the stored News or Banners
 * file, or damage album images, and then relaunch through Host so the app parses the changed
 * files.
 */
package com.renmeno.basicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabWidget;
import android.widget.TextView;

import com.renmeno.Data.Banner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * AWARD is the newest bundled item, so it heads the home list.
	 */
	static final String AWARD = "Renmeno Estate wins the 2026 Quality Building Management Award for the second year running";
	static final String FAIR = "Renmeno Estate holds its summer community fair";
	static final String WASTE = "Waste reduction programme starts in all estates";
	A_Main main;

	@Before
	public void launchOffline() {
		main = Host.firstLaunchOffline();
	}

	/**
	 * Idling lets the chosen tab's activity resume and run any work it posts before it is
	 * returned.
	 */
	Activity tab(int index) {
		main.getTabHost().setCurrentTab(index);
		shadowOf(Looper.getMainLooper()).idle();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh row from the adapter with no recycled view, so the row reflects the data at
	 * that position even if the ListView never laid it out.
	 */
	static TextView row(ListView list, int position, int id) {
		return (TextView) list.getAdapter().getView(position, null, list).findViewById(id);
	}

	static int color(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * Decodes the album file itself, so comparing its centre pixel with a shown image tells which
	 * file is on screen.
	 */
	static int albumColor(String name) {
		Bitmap bitmap = BitmapFactory.decodeFile(Z_Link.ALBUM_PATH + name);
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/**
	 * The y is fixed at 10, so a DOWN at x 200 followed by a MOVE at x 100 is a leftward swipe of
	 * 100 px.
	 */
	static void touch(View view, int action, float x) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 10, 0));
	}

	/**
	 * Both halves of the back key are sent. The screen must answer with the 離開提示 alert and must
	 * not finish by itself.
	 */
	static void assertExitPrompt(Activity screen) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals("離開提示", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse("the prompt decides, not the key", screen.isFinishing());
	}

	/** Replaces an album image with a plain one of the given size. */
	static void album(String name, int width, int height) throws Exception {
		// The file is always written as PNG whatever its name says, since BitmapFactory decodes by
		// content.
		try (FileOutputStream out = new FileOutputStream(Z_Link.ALBUM_PATH + name)) {
			Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Cuts an album image down to its first bytes, as a download that broke off leaves it. */
	static void partly(String name) throws Exception {
		File file = new File(Z_Link.ALBUM_PATH + name);
		// Keeps only the first 20 bytes, too few for the image to decode.
		Files.write(file.toPath(), Arrays.copyOf(Files.readAllBytes(file.toPath()), 20));
	}

	/**
	 * False when the view's BitmapDrawable has no bitmap or a recycled one.
	 */
	static boolean shown(ImageView view) {
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap != null && !bitmap.isRecycled();
	}

	/** Writes the stored News file with one category of the given records in each language. */
	void news(String en, String hk, String cn) throws Exception {
		// Mode 0 overwrites the stored file. Each language gets one category whose records are the
		// given JSON fragment.
		try (FileOutputStream out = main.openFileOutput("News", 0)) {
			out.write(("{\"en\":[{\"cat_name\":\"News\",\"records\":[" + en + "]}],\"hk\":[{\"cat_name\":\"消息\",\"records\":[" + hk
					+ "]}],\"cn\":[{\"cat_name\":\"消息\",\"records\":[" + cn + "]}]}").getBytes("UTF-8"));
		}
	}

	/**
	 * The description, image URL and image list are empty, so only the id, date and title matter
	 * in the news tests.
	 */
	static String record(String id, String datetime, String name) {
		return "{\"item_id\":\"" + id + "\",\"item_name\":\"" + name + "\",\"item_desc\":\"\",\"item_datetime\":\"" + datetime
				+ "\",\"item_image_url\":\"\",\"images\":[]}";
	}

	/**
	 * Advances the main looper's clock and runs every post that falls due, such as banner steps
	 * two seconds apart.
	 */
	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	@Test
	public void languageChoiceRebuildsTheTabsInThatLanguage() throws Exception {
		// 繁體中文 has one banner more than English.
		File stored = main.getFileStreamPath("Banners");
		// The extra Traditional Chinese banner, saved before a relaunch, makes the banner sets
		// differ by language.
		JSONObject banners = new JSONObject(new String(Files.readAllBytes(stored.toPath()), "UTF-8"));
		banners.getJSONArray("hk").put(new JSONObject().put("title", "社區").put("image_url", "http://portal.example/uploads/Community-750x380.jpg"));
		Files.write(stored.toPath(), banners.toString().getBytes("UTF-8"));
		Host.launch();
		main = (A_Main) Host.next();

		// A news thumbnail and a home banner bitmap are taken now, so the test can later check
		// that they were released.
		tab(2);
		ImageView thumbnail = (ImageView) ((ListView) tab(2).findViewById(R.id.List)).getChildAt(0).findViewById(R.id.dimage);
		tab(0);
		Bitmap banner = Banner.banners.values().iterator().next();

		// Menu item 1 opens the language dialog, and by the time it shows, the banner and
		// thumbnail bitmaps are already recycled.
		shadowOf((Activity) main).clickMenuItem(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("選擇文字語言", shadowOf(dialog).getTitle().toString());
		assertTrue(banner.isRecycled());
		assertTrue(((BitmapDrawable) thumbnail.getDrawable()).getBitmap().isRecycled());
		// Item 1 is 繁體中文. The toast names it, and every tab and screen is rebuilt in that
		// language.
		shadowOf(dialog).clickOnItem(1);

		assertEquals("繁體中文", ShadowToast.getTextOfLatestToast());
		TabWidget tabs = main.getTabWidget();
		assertEquals("物業組合", ((TextView) tabs.getChildTabViewAt(1).findViewById(R.id.tabtext)).getText().toString());
		assertEquals("歡迎光臨 Renmeno 地產", text(tab(0), R.id.Text));
		assertEquals("Renmeno 地產連續第二年榮獲 2026 優質物業管理獎", row((ListView) tab(0).findViewById(R.id.List), 0, R.id.dtext).getText().toString());
		assertEquals("地圖", text(tab(1), R.id.btn1));
		assertEquals("商業", text(tab(1), R.id.text2));
		assertEquals("最新消息", text(tab(2), R.id.title));
		assertTrue(text(tab(3), R.id.description).startsWith("總辦事處"));

		shadowOf((Activity) main).clickMenuItem(1);
		// The negative button leaves the language as it was.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		assertEquals("繁體中文", A_Main.lang);
		assertEquals("聯絡我們", ((TextView) tabs.getChildTabViewAt(3).findViewById(R.id.tabtext)).getText().toString());
	}

	@Test
	public void homeShowsGreetingRotatingBannerAndNewestNews() {
		B_Home home = (B_Home) tab(0);
		assertEquals("Welcome to Renmeno Estate", text(home, R.id.Text));
		ListView list = (ListView) home.findViewById(R.id.List);
		assertEquals(3, list.getCount());
		assertEquals(AWARD, row(list, 0, R.id.dtext).getText());
		assertEquals(FAIR, row(list, 1, R.id.dtext).getText());
		assertEquals(WASTE, row(list, 2, R.id.dtext).getText());

		ImageView banner = (ImageView) home.findViewById(R.id.Banner);
		int quality = albumColor("Quality-750x380.JPG");
		int integrity = albumColor("Integrity-750x380.JPG");
		int shown = color(banner);
		// There are two banners, so the shown one is either album image. A swipe steps to the
		// other one, and one 2 s step brings the first back.
		assertTrue(shown == quality || shown == integrity);
		touch(banner, MotionEvent.ACTION_DOWN, 200);
		touch(banner, MotionEvent.ACTION_MOVE, 100);
		assertNotEquals("a swipe steps the banner", shown, color(banner));
		idleFor(2000);
		assertEquals("it rotates every 2 s", shown, color(banner));

		// Leaving the tab and coming back must restart the rotation, and so must pausing and
		// resuming A_Main.
		tab(1);
		home = (B_Home) tab(0);
		banner = (ImageView) home.findViewById(R.id.Banner);
		shown = color(banner);
		idleFor(2000);
		assertNotEquals("it rotates again after another tab", shown, color(banner));
		Host.current.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		shown = color(banner);
		idleFor(2000);
		assertNotEquals("it rotates again when the screen is shown again", shown, color(banner));

		assertExitPrompt(home);

		// A tap on row 0 stores item_id102 as true in "SP", which marks the item read, before
		// C_Page opens.
		list.performItemClick(list.getChildAt(0), 0, 0);
		assertTrue(home.getSharedPreferences("SP", 0).getBoolean("item_id102", false));
		C_Page page = (C_Page) Host.next();
		assertEquals(AWARD, text(page, R.id.ptitle));
	}

	@Test
	public void portfolioShowsSectionsAndOpensTheMap() {
		B_Portfolio portfolio = (B_Portfolio) tab(1);
		assertEquals("Renmeno Estate manages homes and offices across Hong Kong, with care for every resident and tenant.", text(portfolio, R.id.description));
		assertEquals("Residential", text(portfolio, R.id.text1));
		assertEquals("Commercial", text(portfolio, R.id.text2));
		ListView list2 = (ListView) portfolio.findViewById(R.id.List2);
		assertEquals("Telford Tower", row(list2, 1, R.id.dproperties).getText());
		assertEquals("Kowloon Bay", row(list2, 1, R.id.dregion).getText());
		assertNotNull(((ImageView) list2.getChildAt(1).findViewById(R.id.dimage)).getDrawable());
		// Sections without content are hidden by zero size: L3 has zero height and L5 zero width,
		// while L2 keeps its height.
		assertTrue(portfolio.findViewById(R.id.L2).getLayoutParams().height != 0);
		assertEquals(0, portfolio.findViewById(R.id.L3).getLayoutParams().height);
		assertEquals(0, portfolio.findViewById(R.id.L5).getLayoutParams().width);
		assertExitPrompt(portfolio);

		Button map = (Button) portfolio.findViewById(R.id.btn1);
		assertEquals("Map", map.getText().toString());
		map.performClick();
		// getNextStartedActivity removes the intent without starting its activity, so the row
		// click below can be checked on its own.
		Intent btn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(C_Map.class.getName(), btn.getComponent().getClassName());
		assertEquals("btn", btn.getStringExtra("Mode"));

		// A row's intent carries its list name, its position and its coordinates, all as strings.
		list2.performItemClick(list2.getChildAt(1), 1, 1);
		Intent row = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(C_Map.class.getName(), row.getComponent().getClassName());
		assertEquals("list", row.getStringExtra("Mode"));
		assertEquals("List2", row.getStringExtra("List"));
		assertEquals("1", row.getStringExtra("Position"));
		assertEquals("22.3226", row.getStringExtra("x_pos"));
		assertEquals("114.2136", row.getStringExtra("y_pos"));
	}

	@Test
	public void newsListsNewestFirstAndMarksReadItems() {
		B_News news = (B_News) tab(2);
		assertEquals("News", text(news, R.id.title));
		ListView list = (ListView) news.findViewById(R.id.List);
		// Titles over 70 characters are cut to their first 70, followed by " ...".
		assertEquals("Renmeno Estate wins the 2026 Quality Building Management Award for the ...", row(list, 0, R.id.dtext).getText());
		assertEquals(FAIR, row(list, 1, R.id.dtext).getText());
		assertEquals(WASTE, row(list, 2, R.id.dtext).getText());
		TextView unread = row(list, 1, R.id.dtext);
		// Unread rows are grey bold italic, and read rows are black with a normal face.
		assertEquals(0xffaaaaaa, unread.getCurrentTextColor());
		assertEquals(Typeface.BOLD_ITALIC, unread.getTypeface().getStyle());
		assertExitPrompt(news);

		// Opening row 1 marks it read. The back key from C_Page starts A_Main again with list3
		// current, so row 1 is now read while row 0 stays unread.
		list.performItemClick(list.getChildAt(1), 1, 1);
		C_Page page = (C_Page) Host.next();
		assertEquals(FAIR, text(page, R.id.ptitle));
		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

		main = (A_Main) Host.next();
		assertEquals("list3", main.getTabHost().getCurrentTabTag());
		list = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.List);
		TextView read = row(list, 1, R.id.dtext);
		assertEquals(0xff000000, read.getCurrentTextColor());
		assertEquals(Typeface.NORMAL, read.getTypeface() == null ? Typeface.NORMAL : read.getTypeface().getStyle());
		assertEquals(0xffaaaaaa, row(list, 0, R.id.dtext).getCurrentTextColor());
	}

	@Test
	public void newsPageShowsTheItemAndPagesThroughItsImages() {
		// Position indexes News.List_en in its stored order. Position 0 is FAIR, which the sorted
		// list shows second.
		Intent intent = new Intent(main, C_Page.class).putExtra("Position", "0");
		C_Page page = (C_Page) Host.start(intent);
		assertEquals("Company News", text(page, R.id.title));
		assertEquals(FAIR, text(page, R.id.ptitle));
		assertEquals("Residents joined games, stalls and a safety talk at Chelsea Court on a sunny Sunday.", text(page, R.id.pdescription));
		assertEquals("2026-07-20", text(page, R.id.pdate));
		ImageView image = (ImageView) page.findViewById(R.id.pimage);
		View previous = page.findViewById(R.id.ppre);
		View next = page.findViewById(R.id.pnext);
		assertEquals(albumColor("News_Aug-640x480.jpg"), color(image));
		// The previous arrow is hidden at the first image.
		assertEquals(0, page.findViewById(R.id.lpre).getLayoutParams().width);

		next.performClick();
		assertEquals(albumColor("IMG_1683-640x480.JPG"), color(image));
		// A 50 px leftward swipe steps like next, reaching the third and last image. There the
		// next arrow is hidden and clicking next changes nothing.
		touch(image, MotionEvent.ACTION_DOWN, 200);
		touch(image, MotionEvent.ACTION_MOVE, 150);
		assertEquals(albumColor("Certificate-Acme-640x480.jpg"), color(image));
		assertEquals(0, page.findViewById(R.id.lnext).getLayoutParams().width);
		next.performClick();
		assertEquals(albumColor("Certificate-Acme-640x480.jpg"), color(image));
		// Three steps back from the third image stop at the first.
		previous.performClick();
		previous.performClick();
		previous.performClick();
		assertEquals(albumColor("News_Aug-640x480.jpg"), color(image));

		((Button) page.findViewById(R.id.btn1)).performClick();
		// btn1 reads "Back", finishes the page and returns to A_Main on the news tab.
		assertEquals("Back", text(page, R.id.btn1));
		assertTrue(page.isFinishing());
		A_Main back = (A_Main) Host.next();
		assertEquals("list3", back.getTabHost().getCurrentTabTag());
		assertTrue(back.getLocalActivityManager().getCurrentActivity() instanceof B_News);
	}

	@Test
	public void contactShowsEveryEntry() {
		Activity contact = tab(3);
		assertEquals("Contact", text(contact, R.id.title));
		// Entries are joined with a blank line between them, and there is no trailing newline.
		assertEquals("Head Office\n12/F, Renmeno Tower, 88 Harbour Road, Wan Chai, Hong Kong. Tel: 2000 0000\n\n"
				+ "Leasing Enquiries\nEmail: leasing@renmeno.example. Tel: 2000 0001 (Mon to Fri, 9 am to 6 pm)", text(contact, R.id.description));
	}

	@Test
	public void newsOrderIsByDateThenTimeAndLongTitlesAreCut() throws Exception {
		// These items sort newest first by date, then by time: e (21st 08:00:01), the 71-character
		// title (21st 08:00), c (20th 23:00), the 70-character title (20th 09:00), d (19th) and f
		// (previous year).
		String records = record("1", "2026-07-20 09:00:00", "Seventy characters exactly, so this title is shown whole in the list..") + ","
				+ record("2", "2026-07-21 08:00:00", "Seventy-one characters, one too many, so the list cuts the last one off") + ","
				+ record("3", "2026-07-20 23:00:00", "c") + "," + record("4", "2026-07-19 23:59:59", "d") + ","
				+ record("5", "2026-07-21 08:00:01", "e") + "," + record("6", "2025-12-31 12:00:00", "f");
		news(records, records, records);
		Host.launch();
		main = (A_Main) Host.next();

		ListView home = (ListView) tab(0).findViewById(R.id.List);
		// Home shows five of the six items, dropping f, the oldest.
		assertEquals(5, home.getCount());
		ListView news = (ListView) tab(2).findViewById(R.id.List);
		String[] order = {"e", "Seventy-one characters, one too many, so the list cuts the last one of ...", "c",
				"Seventy characters exactly, so this title is shown whole in the list..", "d", "f"};
		assertEquals(order.length, news.getCount());
		for (int i = 0; i < order.length; i++) {
			assertEquals(order[i], row(news, i, R.id.dtext).getText().toString());
		}
		assertEquals("e", row(home, 0, R.id.dtext).getText().toString());
		assertEquals("d", row(home, 4, R.id.dtext).getText().toString());
	}

	@Test
	public void aTapOpensTheItemThatTheChosenLanguageShows() throws Exception {
		// The Chinese items carry their own dates, so they sort in another order than the English.
		news(record("1", "2026-07-20 09:00:00", "One") + "," + record("2", "2026-07-21 09:00:00", "Two"),
				record("1", "2026-07-22 09:00:00", "一") + "," + record("2", "2026-07-21 09:00:00", "二"),
				record("1", "2026-07-22 09:00:00", "一") + "," + record("2", "2026-07-21 09:00:00", "二"));
		Host.launch();
		main = (A_Main) Host.next();
		// After switching to 繁體中文, the home list's first row is 一, and a tap must open 一 and mark
		// item_id1 read. The news tab's row 1 is 二 and must open 二, not the English item at the
		// same position.
		shadowOf((Activity) main).clickMenuItem(1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);

		ListView home = (ListView) tab(0).findViewById(R.id.List);
		assertEquals("一", row(home, 0, R.id.dtext).getText().toString());
		home.performItemClick(home.getChildAt(0), 0, 0);
		assertTrue(main.getSharedPreferences("SP", 0).getBoolean("item_id1", false));
		C_Page page = (C_Page) Host.next();
		assertEquals("一", text(page, R.id.ptitle));

		page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main = (A_Main) Host.next();
		ListView news = (ListView) main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.List);
		assertEquals("二", row(news, 1, R.id.dtext).getText().toString());
		news.performItemClick(news.getChildAt(1), 1, 1);
		assertEquals("二", text(Host.next(), R.id.ptitle));
	}

	@Test
	public void imagesAtTheirShownSizeOrPartlyDownloadedLeaveTheScreensWhole() throws Exception {
		// One banner, one portfolio image and one news thumbnail are cut short. Telford becomes
		// 600x480, which the portfolio row decodes at a sixth of its size, 80 px high.
		partly("Integrity-750x380.JPG");
		album("Telford-320x240.jpg", 600, 480);
		partly("Wheelock-320x240.jpg");
		partly("Waste%20Programme-640x480.jpg");
		Host.launch();
		main = (A_Main) Host.next();
		// Four seconds of rotation take the banner through the broken Integrity image while the
		// screens stay up.
		idleFor(4000);
		ListView list2 = (ListView) tab(1).findViewById(R.id.List2);
		assertTrue("decoded at a sixth, 80 px high", shown((ImageView) list2.getChildAt(1).findViewById(R.id.dimage)));
		assertFalse(shown((ImageView) list2.getChildAt(0).findViewById(R.id.dimage)));

		ListView news = (ListView) tab(2).findViewById(R.id.List);
		assertEquals(WASTE, row(news, 2, R.id.dtext).getText().toString());
		assertFalse(shown((ImageView) news.getChildAt(2).findViewById(R.id.dimage)));

		// A 400x300 file must still show on the news page at Position 1.
		album("Winner_P_Acme-640x480.JPG", 400, 300);
		C_Page page = (C_Page) Host.start(new Intent(main, C_Page.class).putExtra("Position", "1"));
		assertTrue(shown((ImageView) page.findViewById(R.id.pimage)));

		// On the Position 0 page, the second image is a readable 400x300 file and the third is cut
		// short, so stepping twice shows an image and then none.
		album("IMG_1683-640x480.JPG", 400, 300);
		partly("Certificate-Acme-640x480.jpg");
		page = (C_Page) Host.start(new Intent(main, C_Page.class).putExtra("Position", "0"));
		page.findViewById(R.id.pnext).performClick();
		assertTrue(shown((ImageView) page.findViewById(R.id.pimage)));
		page.findViewById(R.id.pnext).performClick();
		assertFalse(shown((ImageView) page.findViewById(R.id.pimage)));
	}
}
