// Stand-in for Google Play services' LocationClient (a device service, not served): it hands on to the
// platform LocationManager for the last fix and for updates; connect() reports onConnected.
package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.google.android.gms.common.GooglePlayServicesClient;

import java.util.HashMap;

public class LocationClient implements GooglePlayServicesClient {
	private final LocationManager mLocationManager;
	private final ConnectionCallbacks mCallbacks;
	private final HashMap<LocationListener, android.location.LocationListener> mListeners =
			new HashMap<LocationListener, android.location.LocationListener>();
	private boolean mConnected;

	public LocationClient(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
		mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		mCallbacks = callbacks;
	}

	public void connect() {
		mConnected = true;
		// Calls onConnected before connect() returns, whereas the real client reports it later,
		// once connected.
		mCallbacks.onConnected(null);
	}

	public void disconnect() {
		mConnected = false;
	}

	public boolean isConnected() {
		return mConnected;
	}

	/** The newest fix any provider has. */
	public Location getLastLocation() {
		Location best = null;
		for (String provider : mLocationManager.getProviders(true)) {
			Location location = mLocationManager.getLastKnownLocation(provider);
			if (location != null && (best == null || location.getTime() > best.getTime()))
				best = location;
		}
		return best;
	}

	public void requestLocationUpdates(LocationRequest request, final LocationListener listener) {
		android.location.LocationListener platformListener = new android.location.LocationListener() {
			@Override
			public void onLocationChanged(Location location) {
				listener.onLocationChanged(location);
			}

			@Override
			public void onStatusChanged(String provider, int status, Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		};
		removeLocationUpdates(listener);
		mListeners.put(listener, platformListener);
		// Only the interval is passed on. Priority and fastest interval are ignored here, though
		// the real fused provider honours them.
		for (String provider : mLocationManager.getProviders(true))
			mLocationManager.requestLocationUpdates(provider, request.mInterval, 0, platformListener, Looper.getMainLooper());
	}

	public void removeLocationUpdates(LocationListener listener) {
		android.location.LocationListener platformListener = mListeners.remove(listener);
		if (platformListener != null)
			mLocationManager.removeUpdates(platformListener);
	}
}
