/*
 * Covers the search on the map screen. Find fetches nearby places for the chosen type and radius
 * in pages and draws one marker each. A long press moves the search point and My Location brings
 * it back. The info window follows the unit and photo settings, and a search interrupted by
 * leaving the activity shows nothing afterwards. AppRun.find runs the search and returns the
 * result line, so each check of that line is paired with the marker count it implies.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

/** Search nearby, the custom search point and the marker's info window. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {

	@Test
	public void findDrawsOneMarkerPerPlaceOverThePagesTheRadiusAllows() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.select(activity, R.id.spr_place_type, "Restaurant");
		// 45 restaurants lie within 1 km; below threshold_1 only 2 pages of 20 are fetched
		assertEquals("40 Restaurants Found", AppRun.find(activity));
		assertEquals(40, AppRun.map(activity).getMarkers().size());
		// At 5 km all 45 are fetched, a third page included.
		AppRun.select(activity, R.id.spr_map_radius, "5 km");
		assertEquals("45 Restaurants Found", AppRun.find(activity));
		assertEquals(45, AppRun.map(activity).getMarkers().size());
		AppRun.select(activity, R.id.spr_place_type, "Dentist");
		// With no results the line reads No Dentists Found, and every earlier marker is removed.
		assertEquals("No Dentists Found", AppRun.find(activity));
		assertEquals(0, AppRun.map(activity).getMarkers().size());
	}

	@Test
	public void leavingTheAppDuringASearchDropsItsResults() throws Exception {
		java.util.ArrayDeque<Runnable> background = new java.util.ArrayDeque<Runnable>();
		// Queuing AsyncTask work instead of running it lets the test choose when the download and
		// the parsing happen.
		ShadowPausedAsyncTask.overrideExecutor(background::add);
		// The same check runs for an ordinary place type and for hotels.
		for (String type : new String[] { "Restaurant", "Hotel" }) {
			MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
			AppRun.select(activity, R.id.spr_place_type, type);
			activity.findViewById(R.id.btn_find).performClick();
			AppRun.idle();
			while (!background.isEmpty())
				background.poll().run(); // the download
			AppRun.idle();
			// Toasts are counted before leaving. After Back and destroy the parse is run, and no
			// new toast may appear, so the finished task shows nothing for an activity that is
			// gone.
			int toasts = ShadowToast.shownToastCount();
			activity.onBackPressed(); // while the response is parsed
			AppRun.destroy();
			while (!background.isEmpty())
				background.poll().run();
			AppRun.idle();
			assertEquals(toasts, ShadowToast.shownToastCount());
		}
	}

	@Test
	public void findWithoutAPlaceTypeAsksForOne() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// Find without a type only toasts: no PlacesTask fragment is added and the button stays
		// enabled for another try.
		activity.findViewById(R.id.btn_find).performClick();
		AppRun.idle();
		assertEquals("please select place type from dropdown", ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("PlacesTask"));
		assertTrue(activity.findViewById(R.id.btn_find).isEnabled());
	}

	@Test
	public void longPressSetsTheSearchPointAndMyLocationDropsIt() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		GoogleMap map = AppRun.map(activity);
		// A long press adds a custom marker whose snippet gives the coordinates, and later
		// searches centre on that point.
		map.longPress(new LatLng(37.7749, -122.4194));
		Marker custom = map.getMarkers().get(0);
		assertEquals("Custom Location. Lat/Long: 37.7749 / -122.4194", custom.getSnippet());
		assertEquals(120, custom.getHue(), 0);
		AppRun.select(activity, R.id.spr_place_type, "Restaurant");
		// Around that point only 2 restaurants lie within 1 km, shown beside the custom marker for
		// 3 markers in all.
		assertEquals("2 Restaurants Found", AppRun.find(activity));
		assertEquals(3, map.getMarkers().size());
		// My Location drops the custom point and its marker, so the search returns to the 40
		// restaurants near the start.
		map.tapMyLocationButton();
		assertEquals("40 Restaurants Found", AppRun.find(activity));
		assertEquals(40, map.getMarkers().size());
	}

	@Test
	public void markerTapShowsItsInfoWindowInTheChosenUnits() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.select(activity, R.id.spr_place_type, "Bank");
		AppRun.select(activity, R.id.spr_map_radius, "2 km");
		AppRun.find(activity);
		GoogleMap map = AppRun.map(activity);
		Marker marker = map.getMarkers().get(0);
		map.tapMarker(marker);
		// The window is filled from the place stored in mPlaces under the marker's id. The
		// distance is metric, the rating is shown and the photo is hidden by default.
		assertEquals(activity.mPlaces.get(marker.getId()).getPlaceName(), ((TextView) activity.findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) activity.findViewById(R.id.tv_vicinity)).getText().toString().endsWith("London"));
		assertTrue(((TextView) activity.findViewById(R.id.tv_distance)).getText().toString().matches("\\d+ Meters|[\\d.]+ Kms"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.rb_rating).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.iv_photo).getVisibility());

		// Switching to miles and turning info photos on makes the next search's window give the
		// distance in yards or miles and show the photo.
		AppRun.menu(activity, R.id.action_search_units);
		AppRun.menu(activity, R.id.action_show_info_photo);
		AppRun.select(activity, R.id.spr_place_type, "Restaurant");
		AppRun.find(activity);
		map.tapMarker(map.getMarkers().get(0));
		assertTrue(((TextView) activity.findViewById(R.id.tv_distance)).getText().toString().matches("\\d+ Yards|[\\d.]+ Miles"));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.iv_photo).getVisibility());
	}
}
