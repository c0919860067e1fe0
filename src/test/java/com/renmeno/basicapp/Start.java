/*
 * Walks the app from its launcher to the main screen with a local backend serving stubs/data, then
 * through every tab of the main screen. start() holds the backend for the whole run and stops it
 * in finally. Each screen goes through show(), which re-lays out the content view and draws it
 * into a PNG numbered by the shared screens counter. show() then prints the visible texts through
 * texts(), plus any showing dialog and the latest toast.
 */
package com.renmeno.basicapp;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.renmeno.backend.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android would (README: the start command), with the backend stand-in serving
 * stubs/data: the launcher activity, then each activity that the app starts, until the main
 * screen shows; then each tab. Every screen is saved as target/screens/NN-name.png and its texts
 * are printed.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
	/**
	 * Pre-incremented in show(), so the first file is numbered 01 and the files sort in the order
	 * the screens appeared.
	 */
	int screens = 0;

	@Test
	public void start() throws Exception {
		Backend backend = Backend.start(new File("stubs/data"));
		try {
			Activity activity = Host.launch();
			show(activity, activity.getClass().getSimpleName());
			// The loop has no other bound: it ends only when Host.next() returns an A_Main, so any
			// activity that starts nothing further leaves it waiting on Host.
			while (!(activity instanceof A_Main)) {
				activity = Host.next();
				show(activity, activity.getClass().getSimpleName());
			}
			TabHost tabHost = ((A_Main) activity).getTabHost();
			// The tab count is read again on every pass, and the tab tag becomes part of the file
			// name.
			for (int i = 0; i < tabHost.getTabWidget().getTabCount(); i++) {
				tabHost.setCurrentTab(i);
				Host.await(() -> true);
				show(activity, "A_Main-" + tabHost.getCurrentTabTag());
			}
		} finally {
			backend.stop();
		}
	}

	void show(Activity activity, String name) throws Exception {
		View content = activity.findViewById(android.R.id.content);
		// Measures and lays out at the view's current size and bounds, so pending layout changes
		// are applied before drawing without resizing the screen.
		content.measure(View.MeasureSpec.makeMeasureSpec(content.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(content.getHeight(), View.MeasureSpec.EXACTLY));
		content.layout(content.getLeft(), content.getTop(), content.getRight(), content.getBottom());
		Bitmap picture = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
		content.draw(new Canvas(picture));
		// The counter is two digits wide: the third screen of the A_Main activity becomes
		// target/screens/03-A_Main.png.
		File file = new File(String.format("target/screens/%02d-%s.png", ++screens, name));
		file.getParentFile().mkdirs();
		try (OutputStream out = new FileOutputStream(file)) {
			picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("== " + name + " (" + file + ")");
		texts(content, "   ");
		if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
			System.out.println("   dialog: " + ShadowDialog.getLatestDialog().getClass().getSimpleName());
		}
		// Unlike the dialog, the toast is not checked for still showing, so one toast can be
		// printed under several screens.
		if (ShadowToast.getLatestToast() != null) {
			System.out.println("   toast: " + ShadowToast.getTextOfLatestToast());
		}
	}

	void texts(View view, String indent) {
		// A view that is not visible is skipped along with its whole subtree, so texts of hidden
		// tabs or gone rows are not printed.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			// Each line of a multi-line text gets the indent, not only the first.
			System.out.println(indent + ((TextView) view).getText().toString().replace("\n", "\n" + indent));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// Children get the same indent as their parent, so the printed texts form a flat
				// list in tree order.
				texts(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
