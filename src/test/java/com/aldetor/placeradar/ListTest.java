/*
 * Checks the list tab of MainActivity over the same searches the map uses: sorting hotels, opening
 * a row's details, returning to the map with Back, reusing a row view, and keeping the search
 * state across a rotation. Each test starts the activity through AppRun, picks a type and radius
 * and runs Find. It then switches the action bar to navigation item 1, the list, where the sort
 * spinner appears. The rows are the Place objects found, so their order and count follow the
 * search.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.placeDetails.Place;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The list view with its sorting, Back, and a rotation with results shown. */
@RunWith(RobolectricTestRunner.class)
public class ListTest {

	/**
	 * Price used to check sorting: the mean of a hotel's low and high rate, so 80 and 120 give
	 * 100.
	 */
	private static float price(Object hotel) {
		return (((ExpediaHotel) hotel).getmLowRate() + ((ExpediaHotel) hotel).getmHighRate()) / 2;
	}

	@Test
	public void listSortsOpensARowAndBackReturnsToTheMap() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.select(activity, R.id.spr_place_type, "Hotel");
		AppRun.select(activity, R.id.spr_map_radius, "5 km");
		AppRun.find(activity);
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		AppRun.idle();
		Spinner sort = (Spinner) activity.findViewById(R.id.spr_sort);
		assertEquals(View.VISIBLE, sort.getVisibility());
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		assertTrue(list.isShown());
		assertEquals(5, list.getCount());
		// The loops below prove the order each choice gives: position 4 sorts by this mean price
		// rising, and position 3 by hotel rating falling.
		sort.setSelection(4);
		AppRun.idle();
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(price(list.getItemAtPosition(i - 1)) <= price(list.getItemAtPosition(i)));
		sort.setSelection(3);
		AppRun.idle();
		for (int i = 1; i < list.getCount(); i++)
			assertTrue(((ExpediaHotel) list.getItemAtPosition(i - 1)).getmHotelRating() >= ((ExpediaHotel) list.getItemAtPosition(i)).getmHotelRating());

		Place first = (Place) list.getItemAtPosition(0);
		// Clicking a row starts the details screen later, so the test waits for the intent and
		// checks it carries the place at the top of the sorted list.
		list.performItemClick(list.getChildAt(0), 0, 0);
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(first.getPlaceName(), AppRun.<PlaceDetailsActivity>next(activity).mPlace.getPlaceName());

		// Back from the list returns to the map tab instead of leaving, and the sort spinner is
		// hidden again.
		activity.onBackPressed();
		AppRun.idle();
		assertEquals(0, activity.getSupportActionBar().getSelectedNavigationIndex());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("MapFragment").isVisible());
		assertEquals(View.GONE, sort.getVisibility());
	}

	@Test
	public void aRowReusedFromAPlaceWithoutDistanceShowsTheDistance() throws Exception {
		// standing in Thames Savings Bank leaves it no distance, and nearest first it leads the list
		MainActivity activity = AppRun.start(51.505988, -0.135283);
		AppRun.select(activity, R.id.spr_place_type, "Bank");
		AppRun.select(activity, R.id.spr_map_radius, "3 km");
		AppRun.find(activity);
		ListView list = (ListView) activity.findViewById(android.R.id.list);
		// A null convertView makes the adapter build a new row, whose distance view is hidden for
		// this first place.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals(View.GONE, row.findViewById(R.id.tv_distance).getVisibility());
		// the list hands the row on to the next place, as when it scrolls
		row = list.getAdapter().getView(1, row, list);
		// The adapter must set the visibility both ways; otherwise the GONE left by the earlier
		// place would carry over to this one.
		assertEquals(View.VISIBLE, row.findViewById(R.id.tv_distance).getVisibility());
	}

	@Test
	public void rotationBringsBackMarkersListCustomPointSpinnersAndInfoWindow() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// The long press sets a custom search point with its own marker, so after the search there
		// are 4 markers for 3 banks.
		AppRun.map(activity).longPress(new LatLng(51.508, -0.128));
		AppRun.select(activity, R.id.spr_place_type, "Bank");
		AppRun.select(activity, R.id.spr_map_radius, "3 km");
		AppRun.find(activity);
		GoogleMap map = AppRun.map(activity);
		// Markers on the recreated map get new ids, so the opened place is remembered by name
		// through mPlaces.
		Marker opened = map.getMarkers().get(2);
		map.tapMarker(opened);
		String name = activity.mPlaces.get(opened.getId()).getPlaceName();
		activity.getSupportActionBar().setSelectedNavigationItem(1);
		AppRun.idle();

		// Rotation recreates the activity and its map. The new one must redraw the markers and
		// restore the places, custom point, both spinners, the list tab and the open info window.
		MainActivity rotated = AppRun.rotate();
		GoogleMap newMap = AppRun.map(rotated);
		assertTrue(newMap != map);
		assertEquals(4, newMap.getMarkers().size());
		assertEquals(3, rotated.mPlaces.size());
		assertNotNull(rotated.mCustomLocation);
		assertEquals("Bank", rotated.mSprPlaceType.getSelectedItem());
		assertEquals("3 km", rotated.mSprMapRadius.getSelectedItem());
		assertEquals(1, rotated.getSupportActionBar().getSelectedNavigationIndex());
		ListView list = (ListView) rotated.findViewById(android.R.id.list);
		assertTrue(list.isShown());
		assertEquals(3, list.getCount());
		Marker shown = newMap.getInfoWindowMarker();
		assertNotNull(shown);
		assertEquals(name, rotated.mPlaces.get(shown.getId()).getPlaceName());
	}
}
