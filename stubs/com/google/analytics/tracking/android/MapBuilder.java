// Stand-in for Google Analytics' MapBuilder (an analytics service, not rebuilt).
package com.google.analytics.tracking.android;

import java.util.HashMap;
import java.util.Map;

public class MapBuilder {
	private final Map<String, String> mHit = new HashMap<String, String>();

	public static MapBuilder createException(String description, Boolean fatal) {
		MapBuilder builder = new MapBuilder();
		builder.mHit.put("exDescription", description);
		builder.mHit.put("exFatal", String.valueOf(fatal));
		return builder;
	}

	/**
	 * value is dropped, whereas the real builder sends it as the event value.
	 */
	public static MapBuilder createEvent(String category, String action, String label, Long value) {
		MapBuilder builder = new MapBuilder();
		builder.mHit.put("eventCategory", category);
		builder.mHit.put("eventAction", action);
		builder.mHit.put("eventLabel", label);
		return builder;
	}

	public Map<String, String> build() {
		return mHit;
	}
}
