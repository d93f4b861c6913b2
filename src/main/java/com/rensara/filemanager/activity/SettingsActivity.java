/*
 * Shows the preference screen from R.xml.prefs, whose keys PreferenceHelper reads back.
 */
package com.rensara.filemanager.activity;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import com.rensara.filemanager.R;

public class SettingsActivity extends PreferenceActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
