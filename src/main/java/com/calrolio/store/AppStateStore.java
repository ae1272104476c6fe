/*
 * Keeps the module's small persistent state in a private preferences file: when an ad was last
 * marked shown, and the last red-point id seen. Each getInstance call wraps the same named file.
 */
package com.calrolio.store;

import android.content.Context;
import android.content.SharedPreferences;

public class AppStateStore {

	private static final String PREFS_NAME = "kybox_state";
	private static final String KEY_AD_SHOWN = "ad_shown";
	private static final String KEY_RED_POINT_ID = "red_point_id";

	private final SharedPreferences prefs;

	private AppStateStore(Context context) {
		prefs = context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static AppStateStore getInstance(Context context) {
		return new AppStateStore(context);
	}

	public void markAdShown() {
		// Records the current wall-clock time in milliseconds; apply updates memory at once and
		// writes to disk in the background.
		prefs.edit().putLong(KEY_AD_SHOWN, System.currentTimeMillis()).apply();
	}

	public int getRedPointId() {
		// Returns 0 until an id is set, so a stored 0 and no id at all read the same.
		return prefs.getInt(KEY_RED_POINT_ID, 0);
	}

	public void setRedPointId(int redPointId) {
		prefs.edit().putInt(KEY_RED_POINT_ID, redPointId).apply();
	}
}
