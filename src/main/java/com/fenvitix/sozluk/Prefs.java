/*
 * Shows the settings screen inflated from the prefs XML resource, with no logic of its own.
 */
package com.fenvitix.sozluk;

import android.os.Bundle;
import android.preference.PreferenceActivity;

public class Prefs extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
