// Stand-in for Google Play services' GoogleMap (a map renderer, not served): it keeps markers and a camera,
// shows the info window its adapter makes, and offers the gestures a user makes on a real map
// (longPress, tapMap, tapMarker, tapInfoWindow, tapMyLocationButton) for runs to call.
package com.google.android.gms.maps;

import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class GoogleMap {
	public interface InfoWindowAdapter {
		View getInfoWindow(Marker marker);

		View getInfoContents(Marker marker);
	}

	public interface OnInfoWindowClickListener {
		void onInfoWindowClick(Marker marker);
	}

	public interface OnMyLocationButtonClickListener {
		boolean onMyLocationButtonClick();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);
	}

	public interface OnMapLongClickListener {
		void onMapLongClick(LatLng point);
	}

	public interface OnMarkerClickListener {
		boolean onMarkerClick(Marker marker);
	}

	private final FrameLayout mView;
	private final LinkedHashMap<String, Marker> mMarkers = new LinkedHashMap<String, Marker>();
	private int mNextId = 0;
	LatLng mTarget = new LatLng(0, 0);
	float mZoom = 2;
	private Marker mInfoWindowMarker;
	private View mInfoWindow;
	private InfoWindowAdapter mAdapter;
	private OnInfoWindowClickListener mInfoWindowClickListener;
	private OnMyLocationButtonClickListener mMyLocationButtonClickListener;
	private OnMapClickListener mMapClickListener;
	private OnMapLongClickListener mMapLongClickListener;
	private OnMarkerClickListener mMarkerClickListener;
	private boolean mMyLocationEnabled;

	GoogleMap(FrameLayout view) {
		mView = view;
	}

	int getWidth() {
		return mView.getWidth();
	}

	int getHeight() {
		return mView.getHeight();
	}

	public Marker addMarker(MarkerOptions options) {
		Marker marker = new Marker(this, "m" + mNextId++, options);
		mMarkers.put(marker.getId(), marker);
		mView.invalidate();
		return marker;
	}

	public void clear() {
		hideInfoWindow(mInfoWindowMarker);
		mMarkers.clear();
		mView.invalidate();
	}

	public void moveCamera(CameraUpdate update) {
		update.mChange.applyTo(this);
		mView.invalidate();
	}

	public void animateCamera(CameraUpdate update) {
		// Jumps at once, whereas the real map animates the camera over time.
		moveCamera(update);
	}

	public CameraPosition getCameraPosition() {
		return new CameraPosition(mTarget, mZoom);
	}

	public Projection getProjection() {
		return new Projection(mTarget, mZoom, getWidth(), getHeight());
	}

	public void setInfoWindowAdapter(InfoWindowAdapter adapter) {
		mAdapter = adapter;
	}

	public void setOnInfoWindowClickListener(OnInfoWindowClickListener listener) {
		mInfoWindowClickListener = listener;
	}

	public void setOnMyLocationButtonClickListener(OnMyLocationButtonClickListener listener) {
		mMyLocationButtonClickListener = listener;
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		mMapClickListener = listener;
	}

	public void setOnMapLongClickListener(OnMapLongClickListener listener) {
		mMapLongClickListener = listener;
	}

	public void setOnMarkerClickListener(OnMarkerClickListener listener) {
		mMarkerClickListener = listener;
	}

	public void setMyLocationEnabled(boolean enabled) {
		mMyLocationEnabled = enabled;
	}

	/** The markers on the map, oldest first. */
	public List<Marker> getMarkers() {
		return new ArrayList<Marker>(mMarkers.values());
	}

	public Marker getInfoWindowMarker() {
		return mInfoWindowMarker;
	}

	/** Called by Marker.showInfoWindow: the adapter's window, else its contents, else the snippet. */
	public void showInfoWindow(Marker marker) {
		hideInfoWindow(mInfoWindowMarker);
		View window = mAdapter == null ? null : mAdapter.getInfoWindow(marker);
		if (window == null && mAdapter != null)
			window = mAdapter.getInfoContents(marker);
		if (window == null) {
			// Shows only the snippet; the real default window shows the marker's title above it.
			window = new TextView(mView.getContext());
			((TextView) window).setText(marker.getSnippet());
		}
		window.setBackgroundColor(0xFFFFFFFF);
		// The window is a live view here, so its child views get clicks; the real map draws the
		// adapter's view as a still image, and only the whole window takes a click.
		mView.addView(window, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		window.setOnClickListener(v -> tapInfoWindow());
		mInfoWindow = window;
		mInfoWindowMarker = marker;
	}

	public void hideInfoWindow(Marker marker) {
		if (marker != null && marker == mInfoWindowMarker) {
			mView.removeView(mInfoWindow);
			mInfoWindow = null;
			mInfoWindowMarker = null;
		}
	}

	public void removeMarker(Marker marker) {
		hideInfoWindow(marker);
		mMarkers.remove(marker.getId());
		mView.invalidate();
	}

	public void longPress(LatLng point) {
		if (mMapLongClickListener != null)
			mMapLongClickListener.onMapLongClick(point);
	}

	public void tapMap(LatLng point) {
		hideInfoWindow(mInfoWindowMarker);
		if (mMapClickListener != null)
			mMapClickListener.onMapClick(point);
	}

	public void tapMarker(Marker marker) {
		if (mMarkerClickListener == null || !mMarkerClickListener.onMarkerClick(marker)) {
			moveCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
			marker.showInfoWindow();
		}
	}

	public void tapInfoWindow() {
		if (mInfoWindowClickListener != null && mInfoWindowMarker != null)
			mInfoWindowClickListener.onInfoWindowClick(mInfoWindowMarker);
	}

	public void tapMyLocationButton() {
		// The listener's result is ignored here; on the real map, false lets the map move the
		// camera to the user's location.
		if (mMyLocationEnabled && mMyLocationButtonClickListener != null)
			mMyLocationButtonClickListener.onMyLocationButtonClick();
	}
}
