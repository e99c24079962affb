// Stand-in for Google Play services' Marker (not served): a marker held by the stand-in map.
package com.google.android.gms.maps.model;

import com.google.android.gms.maps.GoogleMap;

public final class Marker {
	private final GoogleMap mMap;
	private final String mId;
	private final LatLng mPosition;
	private final String mSnippet;
	private final float mHue;

	public Marker(GoogleMap map, String id, MarkerOptions options) {
		mMap = map;
		mId = id;
		mPosition = options.position;
		mSnippet = options.snippet;
		mHue = options.icon == null ? 0 : options.icon.hue;
	}

	public String getId() {
		return mId;
	}

	public LatLng getPosition() {
		return mPosition;
	}

	public String getSnippet() {
		return mSnippet;
	}

	/** The marker's colour as a hue; 0 (red) is the default icon. */
	public float getHue() {
		return mHue;
	}

	public void showInfoWindow() {
		mMap.showInfoWindow(this);
	}

	public void hideInfoWindow() {
		mMap.hideInfoWindow(this);
	}

	public boolean isInfoWindowShown() {
		return mMap.getInfoWindowMarker() == this;
	}

	public void remove() {
		mMap.removeMarker(this);
	}
}
