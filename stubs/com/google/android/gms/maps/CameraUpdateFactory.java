// Stand-in for Google Play services' CameraUpdateFactory (not served).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdateFactory {
	public static CameraUpdate newLatLng(final LatLng latLng) {
		return new CameraUpdate(map -> map.mTarget = latLng);
	}

	public static CameraUpdate newLatLngZoom(final LatLng latLng, final float zoom) {
		return new CameraUpdate(map -> {
			map.mTarget = latLng;
			map.mZoom = zoom;
		});
	}

	/** Like the real map, it throws while the map has no size yet. */
	public static CameraUpdate newLatLngBounds(final LatLngBounds bounds, final int padding) {
		return new CameraUpdate(map -> {
			int width = map.getWidth() - 2 * padding, height = map.getHeight() - 2 * padding;
			if (width <= 0 || height <= 0)
				throw new IllegalStateException("Map size can't be 0. Most likely, layout has not yet occured for the map view.");
			double x1 = Projection.worldX(bounds.southwest.longitude, 0), x2 = Projection.worldX(bounds.northeast.longitude, 0);
			double y1 = Projection.worldY(bounds.northeast.latitude, 0), y2 = Projection.worldY(bounds.southwest.latitude, 0);
			double scale = Math.min(width / Math.max(x2 - x1, 1e-9), height / Math.max(y2 - y1, 1e-9));
			// Rounds the zoom down to a whole level between 2 and 21; the real map can fit with a
			// fractional zoom.
			map.mZoom = (float) Math.max(2, Math.min(21, Math.floor(Math.log(scale) / Math.log(2))));
			map.mTarget = Projection.fromWorld((x1 + x2) / 2, (y1 + y2) / 2, 0);
		});
	}

	public static CameraUpdate scrollBy(final float xPixel, final float yPixel) {
		return new CameraUpdate(map -> map.mTarget = Projection.fromWorld(
				Projection.worldX(map.mTarget.longitude, map.mZoom) + xPixel,
				Projection.worldY(map.mTarget.latitude, map.mZoom) + yPixel, map.mZoom));
	}
}
