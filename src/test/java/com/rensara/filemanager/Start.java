/*
 * Runs under the Robolectric runner only to get an Android environment, and asserts nothing.
 * Native graphics mode lets the decor view draw real pixels into the bitmap.
 */
package com.rensara.filemanager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** Starts the app on -Dfolder=DIR, prints the rows that its list shows and saves the screen to target/start.png. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Activity app = Launch.app(new File(System.getProperty("folder"))).get();
		// Twenty rounds of 100 ms sleep plus looper idling, two seconds in all, give the app-list
		// thread time to finish.
		for (int i = 0; i < 20; i++) {
			Thread.sleep(100);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Prints (new) when the new-apps item shows, nothing extra for the plain item, and (none)
		// when neither shows.
		System.out.println("menu: recommended apps " + (Launch.menuShows(app, R.id.menu_market_new) ? "(new)"
				: Launch.menuShows(app, R.id.menu_market) ? "" : "(none)"));
		for (String row : Launch.rows(app, true))
			System.out.println(row);
		View screen = app.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create it.
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
