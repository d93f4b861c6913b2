/*
 * Every test starts the app through app(), so the activity under test is whichever one the
 * manifest marks as the launcher. Screens are read through rows() and menuShows(), and await()
 * runs main-looper work before each check. The app's background threads are not controlled, only
 * polled for.
 */
package com.rensara.filemanager;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.widget.ListView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The host's part: starts the manifest's launcher activity on a folder, reads the screen, waits for the app's threads. */
public class Launch {

	public static ActivityController<? extends Activity> app(File folder) throws Exception {
		// The launch intent names the launcher class, and the folder is passed as a file URI in
		// the intent's data.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.rensara.filemanager");
		intent.setData(Uri.fromFile(folder));
		Class<? extends Activity> launcher = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() drives the activity through create, start and resume, so the list is already
		// filled on return.
		return Robolectric.buildActivity(launcher, intent).setup();
	}

	/** The rows that the list shows, each as its name or, with meta, as "name  meta". */
	public static List<String> rows(Activity app, boolean meta) {
		// Idles the main looper first, so posted UI work such as the re-listing after a zip is
		// applied before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = ((ListActivity) app).getListView();
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			String name = ((TextView) list.getChildAt(i).findViewById(R.id.explorer_resName)).getText().toString();
			rows.add(meta ? name + "  " + ((TextView) list.getChildAt(i).findViewById(R.id.explorer_resMeta)).getText() : name);
		}
		return rows;
	}

	/** Whether the options menu, as the app prepares it, shows the item. */
	public static boolean menuShows(Activity app, int item) {
		Menu menu = new RoboMenu(app);
		// A fresh menu is used each time, so the result reflects the current status.
		app.onCreateOptionsMenu(menu);
		app.onPrepareOptionsMenu(menu);
		return menu.findItem(item).isVisible();
	}

	public static void await(BooleanSupplier done) throws InterruptedException {
		// Polls up to 200 times, 50 ms apart (about 10 seconds), idling the main looper after each
		// sleep so posted runnables run. It fails if the condition is still false at the end.
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}
}
