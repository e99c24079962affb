// Stand-in for Google Play services' CameraUpdate (not served): a change the stand-in map applies to its camera.
package com.google.android.gms.maps;

public final class CameraUpdate {
	interface Change {
		void applyTo(GoogleMap map);
	}

	final Change mChange;

	CameraUpdate(Change change) {
		mChange = change;
	}
}
