package com.renmeno.basicapp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * The host's part of a run, for the tests and the start alike: it starts the manifest's launcher
 * activity and then each activity that the app starts, as Android would, while the app's background
 * tasks and delayed posts run.
 */
class Host {
	static ActivityController<? extends Activity> current;

	/**
	 * Gives the app a new device and process: no album folder, and the app's static state as a new
	 * process has it (Robolectric keeps the app's classes from test to test).
	 */
	static void newDevice() {
		File album = new File(Z_Link.ALBUM_PATH);
		File[] files = album.listFiles();
		for (int i = 0; files != null && i < files.length; i++) {
			files[i].delete();
		}
		album.delete();
		album.getParentFile().mkdirs();
		A_Main.lang = "English";
		A_Main.fitem = 0;
		B_News_Adapter.release();
	}

	/** The app's first launch on a new device without network, up to its main screen. */
	static A_Main firstLaunchOffline() {
		newDevice();
		offline();
		launch();
		return (A_Main) next();
	}

	/** Starts the launcher activity that the manifest names. */
	static Activity launch() {
		current = null;
		Context ctx = RuntimeEnvironment.getApplication();
		return start(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
	}

	/** Lets the app run until it starts another activity, then starts that one. */
	static Activity next() {
		Intent[] started = new Intent[1];
		await(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return start(started[0]);
	}

	/** Creates, starts and resumes the intent's activity; the one before it stops, or ends if it finished. */
	static Activity start(Intent intent) {
		Class<? extends Activity> type;
		try {
			type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		if (current != null) {
			current.pause().stop();
			if (current.get().isFinishing()) {
				current.destroy();
			}
		}
		current = Robolectric.buildActivity(type, intent).setup();
		return current.get();
	}

	/** Runs the main looper, its clock included, until the condition holds; background tasks run meanwhile. */
	static void await(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("the app did not get there in 30 s");
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Takes the network away, as a device without a connection has it. */
	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
	}
}
