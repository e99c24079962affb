// Stand-in for Google Play services' LocationRequest (not served).
package com.google.android.gms.location;

/**
 * Holds the request settings in fields; its setters store any value unchecked.
 */
public final class LocationRequest {
	public static final int PRIORITY_HIGH_ACCURACY = 100;
	long mInterval = 3600000;
	long mFastestInterval;
	int mPriority;

	public static LocationRequest create() {
		return new LocationRequest();
	}

	public LocationRequest setPriority(int priority) {
		mPriority = priority;
		return this;
	}

	public LocationRequest setInterval(long millis) {
		mInterval = millis;
		return this;
	}

	public LocationRequest setFastestInterval(long millis) {
		mFastestInterval = millis;
		return this;
	}
}
