/*
 * Checks that the file list follows the sort settings and that folders open and close. It builds
 * three files with distinct sizes and times plus one subfolder, then changes preferences through
 * the settings screen. After each change it pauses and resumes the activity, because the activity
 * re-lists only in onResume.
 */
package com.rensara.filemanager;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ListActivity;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;

import com.rensara.filemanager.activity.SettingsActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class FileListTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Writes SIZE zero bytes and sets the modification time in milliseconds.
	 */
	private void file(File dir, String name, int size, long modified) throws Exception {
		File file = new File(dir, name);
		try (FileOutputStream out = new FileOutputStream(file)) {
			out.write(new byte[size]);
		}
		file.setLastModified(modified);
	}

	@Test
	public void listsFolderInTheOrderOfTheSettingsAndOpensSubFolders() throws Exception {
		File dir = tmp.getRoot();
		file(dir, "b.txt", 300, 1000000);
		file(dir, "A.txt", 100, 3000000);
		file(dir, "c.txt", 200, 2000000);
		File sub = new File(dir, "zsub");
		sub.mkdir();
		file(sub, "inner.txt", 1, 1000000);
		sub.setLastModified(4000000);
		ActivityController<? extends Activity> start = Launch.app(dir);
		ListActivity app = (ListActivity) start.get();
		// With the default settings the folder comes first, then the files by name.
		assertEquals(asList("zsub", "A.txt", "b.txt", "c.txt"), Launch.rows(app, false));

		shadowOf(app).clickMenuItem(R.id.menu_settings);
		PreferenceActivity settings = Robolectric.buildActivity(SettingsActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
		CheckBoxPreference dirsFirst = (CheckBoxPreference) settings.findPreference("dirs_first");
		ListPreference field = (ListPreference) settings.findPreference("sort_field");
		dirsFirst.setChecked(false);
		start.pause().resume();
		// With folders no longer first, zsub sorts among the files by name.
		assertEquals(asList("A.txt", "b.txt", "c.txt", "zsub"), Launch.rows(app, false));
		field.setValue("MTIME");
		start.pause().resume();
		// Sorted by modification time ascending: b at 1000000, c at 2000000, A at 3000000, then
		// zsub at 4000000.
		assertEquals(asList("b.txt", "c.txt", "A.txt", "zsub"), Launch.rows(app, false));
		dirsFirst.setChecked(true);
		field.setValue("SIZE");
		start.pause().resume();
		// Sorted by size ascending: A 100, c 200, b 300, with the folder on top again.
		assertEquals(asList("zsub", "A.txt", "c.txt", "b.txt"), Launch.rows(app, false));
		((ListPreference) settings.findPreference("sort_dir")).setValue("-1");
		start.pause().resume();
		// Direction -1 reverses the files to b, c, A, while the folder stays first.
		assertEquals(asList("zsub", "b.txt", "c.txt", "A.txt"), Launch.rows(app, false));

		// Row 0 is zsub, so the click descends into it, and Back restores the same sorted parent
		// list.
		app.getListView().performItemClick(null, 0, 0);
		assertEquals(asList("inner.txt"), Launch.rows(app, false));
		app.onBackPressed();
		assertEquals(asList("zsub", "b.txt", "c.txt", "A.txt"), Launch.rows(app, false));
	}
}
