// Stand-in for Google Analytics' EasyTracker (an analytics service, not rebuilt): hits are logged, not sent.
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import java.util.Map;

public class EasyTracker {
	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void send(Map<String, String> hit) {
		Log.d("EasyTracker", String.valueOf(hit));
	}

	/**
	 * Empty here; the real tracker records the activity's stop.
	 */
	public void activityStop(Activity activity) {
	}
}
