/*
 * Reads the sort settings from the default shared preferences. The defaults are folders first,
 * sorting by NAME and direction 1.
 */
package com.rensara.filemanager.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {
	
	public enum SortField {
		NAME, MTIME, SIZE
	}
	
	private SharedPreferences prefs;
	
	public PreferenceHelper(Context context){
		prefs=PreferenceManager.getDefaultSharedPreferences(context);
	}

	public boolean isShowDirsOnTop() {
		return prefs.getBoolean("dirs_first", true);
	}

	public SortField getSortField() {
		return SortField.valueOf(prefs.getString("sort_field", SortField.NAME.name()));
	}

	public int getSortDir() {
		// The direction is stored as a string, such as "-1" from the settings list, and parsed on
		// each read.
		return Integer.parseInt(prefs.getString("sort_dir", "1"));
	}
}
