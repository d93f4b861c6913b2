/*
 * Robolectric tests of the recommended-app flow and the rate prompt, each driving the app through
 * its launcher activity. The app-list test serves a two-app file from a local AppListServer and
 * points the app-list URL property at it. It then checks the menu item, the rows and the seen
 * marking, and follows the status from 2 to 1 and to 0 once the server is gone.
 */
package com.rensara.filemanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.rensara.filemanager.activity.AppListActivity;
import com.rensara.filemanager.comm.Comm;
import applist.AppListServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CommTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saved at construction and restored after each test, because the test overrides it.
	 */
	private final String deadUrl = System.getProperty("umeng.applist_url");

	@After
	public void restoreUrl() {
		System.setProperty("umeng.applist_url", deadUrl);
	}

	@Test
	public void recommendedAppsAreFetchedAtStartAndMarkedSeenWhenTapped() throws Exception {
		File apps = tmp.newFile("apps.tsv");
		// The title and description hold & and <, so the test checks that both survive XML
		// escaping and parsing.
		Files.write(apps.toPath(), asList("7\tNotes & Lists\tA <notebook>\thttps://apps.example/notes", "9\tFrame\tPhotos\thttps://apps.example/frame"));
		HttpServer server = AppListServer.start(0, apps.getPath());
		System.setProperty("umeng.applist_url", "http://127.0.0.1:" + server.getAddress().getPort() + "/fm_applist.php");
		Activity app;
		try {
			app = Launch.app(tmp.getRoot()).get();
			// The list is fetched on a background thread, so the test waits for the new-apps item;
			// the rows read later come from the list stored by then.
			Launch.await(() -> Launch.menuShows(app, R.id.menu_market_new));
		} finally {
			server.stop(0);
		}
		assertFalse(Launch.menuShows(app, R.id.menu_market));
		shadowOf(app).clickMenuItem(R.id.menu_market_new);
		// The activity started by the menu click is built by hand, because Robolectric only
		// records the intent.
		Activity screen = Robolectric.buildActivity(AppListActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		ListView list = (ListView) screen.findViewById(R.id.app_listview);
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			rows.add(((TextView) row.findViewById(R.id.app_title)).getText() + "|" + ((TextView) row.findViewById(R.id.app_desc)).getText()
					+ "|" + (row.findViewById(R.id.app_new_icon).getVisibility() == View.VISIBLE));
		}
		assertEquals(asList("Notes & Lists|A <notebook>|true", "Frame|Photos|true"), rows);

		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent opened = shadowOf(screen).getNextStartedActivity();
		assertEquals("https://apps.example/notes", opened.getDataString());
		// The row redraws only after the main looper runs, which await does.
		Launch.await(() -> list.getChildAt(0).findViewById(R.id.app_new_icon).getVisibility() != View.VISIBLE);
		// One app is still new, so the status stays 2. After the second tap both apps are seen,
		// the status drops to 1 and the plain item shows.
		assertEquals(2, Comm.getInstance().getAppListStatus(app));
		list.performItemClick(list.getChildAt(1), 1, 1);
		assertEquals(1, Comm.getInstance().getAppListStatus(app));
		assertTrue(Launch.menuShows(app, R.id.menu_market));

		// A new start after the server has stopped ends with neither menu item and an empty list.
		Activity offline = Launch.app(tmp.getRoot()).get();
		Launch.await(() -> !Launch.menuShows(offline, R.id.menu_market));
		assertFalse(Launch.menuShows(offline, R.id.menu_market_new));
		assertEquals(0, Comm.getInstance().getAppList(offline).size());
	}

	@Test
	public void ratePromptShowsFromTheThirdStartUntilItsYes() throws Exception {
		// The first two starts show no prompt. The third shows the tips dialog, whose positive
		// button opens the store page, and after that answer a fourth start shows no prompt.
		Launch.app(tmp.getRoot());
		Launch.app(tmp.getRoot());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Activity third = Launch.app(tmp.getRoot()).get();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(third.getString(R.string.tips_title), shadowOf(prompt).getTitle());
		prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Launch.await(() -> shadowOf(third).peekNextStartedActivity() != null);
		assertEquals("market://details?id=com.rensara.filemanager", shadowOf(third).getNextStartedActivity().getDataString());
		ShadowAlertDialog.reset();
		Launch.app(tmp.getRoot());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
