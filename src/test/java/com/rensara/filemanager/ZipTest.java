/*
 * Tests the context-menu zip on real files. A file and a nested folder are archived and read back,
 * a cancel during a running zip gives the aborted toast, and an empty folder gives the failed
 * toast with no archive. Each step waits for a new toast, since the archive is built on a worker
 * thread.
 */
package com.rensara.filemanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ZipTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Long-presses the row named NAME and picks Zip in its context menu. */
	private void zip(Activity app, String name) {
		ListView list = ((ListActivity) app).getListView();
		int row = Launch.rows(app, false).indexOf(name);
		list.showContextMenuForChild(list.getChildAt(row));
		// The context menu appears as an AlertDialog here, and item 0 is expected to be Zip.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
	}

	private String toastAfter(int shown) throws Exception {
		// Compares against a toast count, so each call waits for a toast newer than the given
		// number rather than one that is already latest.
		Launch.await(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private Map<String, String> entries(File zip) throws Exception {
		Map<String, String> entries = new TreeMap<>();
		try (ZipFile file = new ZipFile(zip)) {
			// Entries go into a TreeMap keyed by name, so the comparison ignores archive order.
			for (ZipEntry entry : java.util.Collections.list(file.entries()))
				entries.put(entry.getName(), new String(file.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8));
		}
		return entries;
	}

	private void write(File file, String text) throws Exception {
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	@Test
	public void zipsAFileAndAFolderFromTheContextMenu() throws Exception {
		File dir = tmp.getRoot();
		write(new File(dir, "notes.txt"), "hello");
		write(new File(dir, "docs/a.txt"), "A");
		write(new File(dir, "docs/deep/b.txt"), "B");
		Activity app = Launch.app(dir).get();

		zip(app, "notes.txt");
		assertEquals(app.getString(R.string.zip_success), toastAfter(0));
		// A single file is stored under its bare name.
		assertEquals(Map.of("notes.txt", "hello"), entries(new File(dir, "notes.txt.zip")));
		zip(app, "docs");
		assertEquals(app.getString(R.string.zip_success), toastAfter(1));
		// A folder's entries start with the folder's own name and include its subfolders.
		assertEquals(Map.of("docs/a.txt", "A", "docs/deep/b.txt", "B"), entries(new File(dir, "docs.zip")));
		// The list is refreshed after each zip, so both archives now appear in name order.
		assertEquals(asList("docs", "docs.zip", "notes.txt", "notes.txt.zip"), Launch.rows(app, false));
	}

	@Test
	public void cancellingEndsInAbortedAndAnEmptyFolderInFailed() throws Exception {
		File dir = tmp.getRoot();
		File pipe = new File(dir, "pipe");
		// This test needs the mkfifo command to create the named pipe.
		assertEquals(0, new ProcessBuilder("mkfifo", pipe.getPath()).start().waitFor());
		new File(dir, "empty").mkdir();
		Activity app = Launch.app(dir).get();

		// the zip thread blocks opening the pipe until a writer comes, so Cancel lands while it runs
		zip(app, "pipe");
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		Thread writer = new Thread(() -> {
			try (FileOutputStream out = new FileOutputStream(pipe)) {
				out.write(1);
			} catch (java.io.IOException e) {
				throw new RuntimeException(e);
			}
		});
		// A daemon thread, so a writer still blocked on the pipe cannot keep the JVM alive.
		writer.setDaemon(true);
		writer.start();
		// Once the blocked open returns, the job ends, and because Cancel was pressed first, the
		// toast says aborted.
		assertEquals(app.getString(R.string.zip_aborted), toastAfter(0));

		zip(app, "empty");
		assertEquals(app.getString(R.string.zip_failed), toastAfter(1));
		// The empty-folder check throws before ZipUtil runs, so no archive file is made.
		assertFalse(new File(dir, "empty.zip").exists());
	}
}
