// Stand-in for Google Play services' SupportMapFragment (a map renderer, not served): a Fragment whose plain
// view draws the stand-in map's markers as dots around its camera.
package com.google.android.gms.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.Marker;

/**
 * Each onCreateView builds a new map on a plain view that draws markers as hue-coloured 12-pixel
 * dots, with no tiles, gestures or info windows.
 */
public class SupportMapFragment extends Fragment {
	private GoogleMap mMap;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		MapView view = new MapView(inflater.getContext());
		mMap = new GoogleMap(view);
		view.mMap = mMap;
		return view;
	}

	public final GoogleMap getMap() {
		return mMap;
	}

	static class MapView extends FrameLayout {
		GoogleMap mMap;
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		MapView(Context context) {
			super(context);
			setBackgroundColor(0xFFE8F0D8);
			setWillNotDraw(false);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			super.onDraw(canvas);
			Projection projection = mMap.getProjection();
			for (Marker marker : mMap.getMarkers()) {
				Point p = projection.toScreenLocation(marker.getPosition());
				mPaint.setColor(Color.HSVToColor(new float[] { marker.getHue(), 1, 0.9f }));
				canvas.drawCircle(p.x, p.y, 12, mPaint);
			}
		}
	}
}
