/*
 * Checks A_Main's tab bar after an offline first launch. It expects four tabs with English labels
 * and icon backgrounds, and an unread badge drawn only on the News tab. Each tab's activity is
 * created only when its tab is first chosen.
 */
package com.renmeno.basicapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
	A_Main main;

	@Before
	public void launchOffline() {
		main = Host.firstLaunchOffline();
	}

	@Test
	public void mainScreenHasFourTabsWhoseActivitiesStartWhenChosen() {
		TabHost tabHost = main.getTabHost();
		TabWidget tabs = tabHost.getTabWidget();
		String[] labels = {"Home", "Portfolio", "News", "Contact"};
		Class<?>[] screens = {B_Home.class, B_Portfolio.class, B_News.class, B_Contact.class};
		assertEquals(4, tabs.getTabCount());
		for (int i = 0; i < 4; i++) {
			assertEquals(labels[i], ((TextView) tabs.getChildTabViewAt(i).findViewById(R.id.tabtext)).getText().toString());
			assertNotNull(tabs.getChildTabViewAt(i).findViewById(R.id.tabicon).getBackground());
		}
		// The badge is the icon view's image, drawn over its background. The news tab has one
		// because nothing has been read yet, and the home tab has none.
		assertNotNull("unread news badge", ((ImageView) tabs.getChildTabViewAt(2).findViewById(R.id.tabicon)).getDrawable());
		assertNull(((ImageView) tabs.getChildTabViewAt(0).findViewById(R.id.tabicon)).getDrawable());

		// Tabs are tagged list1 to list4. Only list1 exists at start, and each of the others is
		// created by setCurrentTab and then becomes the current activity.
		assertTrue(main.getLocalActivityManager().getActivity("list1") instanceof B_Home);
		for (int i = 1; i < 4; i++) {
			assertNull(main.getLocalActivityManager().getActivity("list" + (i + 1)));
			tabHost.setCurrentTab(i);
			assertEquals(screens[i], main.getLocalActivityManager().getCurrentActivity().getClass());
		}
	}
}
