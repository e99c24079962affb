/*
 * Starts MainActivity at the shared test location and checks its first state: the application
 * class, the place-type spinner on its prompt, the radius at 1 km, a shown Find button, two
 * navigation items and a visible map fragment holding a map.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.widget.Spinner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startShowsSearchControlsAndMap() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		assertTrue(RuntimeEnvironment.getApplication() instanceof PlaceRadarApp);
		Spinner type = (Spinner) activity.findViewById(R.id.spr_place_type);
		assertEquals("-Place Type-", type.getSelectedItem());
		assertEquals("1 km", ((Spinner) activity.findViewById(R.id.spr_map_radius)).getSelectedItem());
		assertTrue(activity.findViewById(R.id.btn_find).isShown());
		// These are the map and list tabs that other tests reach with indexes 0 and 1.
		assertEquals(2, activity.getSupportActionBar().getNavigationItemCount());
		Fragment map = activity.getSupportFragmentManager().findFragmentByTag("MapFragment");
		assertTrue(map.isVisible());
		assertNotNull(AppRun.map(activity));
	}
}
