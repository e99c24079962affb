// Stand-in for Google Play services' Projection (not served): Web Mercator pixels of the stand-in map's camera.
package com.google.android.gms.maps;

import android.graphics.Point;

import com.google.android.gms.maps.model.LatLng;

/**
 * Maps points to view pixels by Web Mercator with 256-pixel tiles and the camera target at the
 * view's centre, taking no tilt or bearing.
 */
public final class Projection {
	private final LatLng mTarget;
	private final float mZoom;
	private final int mWidth, mHeight;

	Projection(LatLng target, float zoom, int width, int height) {
		mTarget = target;
		mZoom = zoom;
		mWidth = width;
		mHeight = height;
	}

	static double worldX(double longitude, float zoom) {
		return (longitude + 180) / 360 * 256 * Math.pow(2, zoom);
	}

	static double worldY(double latitude, float zoom) {
		double sin = Math.sin(Math.toRadians(latitude));
		return (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * 256 * Math.pow(2, zoom);
	}

	static LatLng fromWorld(double x, double y, float zoom) {
		double size = 256 * Math.pow(2, zoom);
		double latitude = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / size))));
		return new LatLng(latitude, x / size * 360 - 180);
	}

	public Point toScreenLocation(LatLng location) {
		return new Point((int) Math.round(worldX(location.longitude, mZoom) - worldX(mTarget.longitude, mZoom) + mWidth / 2.0),
				(int) Math.round(worldY(location.latitude, mZoom) - worldY(mTarget.latitude, mZoom) + mHeight / 2.0));
	}
}
