/*
 * A single lookup wrapper. JSONObject.opt returns null for a missing key where get would throw.
 */
package com.aldetor.placeradar.helper;

import org.json.JSONObject;

public final class JsonHelper {
	/** The value under key, or null when it is absent. */
	public static Object getValue(JSONObject json, String key) {
		return json.opt(key);
	}
}
