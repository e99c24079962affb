/*
 * Robolectric tests of the details screen. Each test starts MainActivity at the London fix,
 * searches restaurants, taps the first marker's info window, and follows the started intent into
 * PlaceDetailsActivity. The tests then check tab contents, photo thumbnails and the large photo
 * view, the website link's WebView, the "No Results" dialog for an empty place, and the favourites
 * round trip through the star and MainActivity's saved-places spinner.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.PopupMenu;
import android.widget.Spinner;

import com.aldetor.placeradar.placeDetails.Place;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The place details screen, its website link and the favourites. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {

	/** Searches restaurants around the London fix and taps the first one's info window. */
	static PlaceDetailsActivity openFirstRestaurant(MainActivity activity) throws Exception {
		AppRun.select(activity, R.id.spr_place_type, "Restaurant");
		AppRun.find(activity);
		GoogleMap map = AppRun.map(activity);
		// Taps the first marker to open its info window, then taps the info window itself, which
		// starts the details screen.
		map.tapMarker(map.getMarkers().get(0));
		map.tapInfoWindow();
		// The details are fetched before the activity is started, so the test waits for a started
		// intent to appear.
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return AppRun.next(activity);
	}

	@Test
	public void infoWindowOpensTheDetailsWithInfoPhotosAndReviewsTabs() throws Exception {
		PlaceDetailsActivity details = openFirstRestaurant(AppRun.start(AppRun.LAT, AppRun.LNG));
		List<String> texts = AppRun.texts(details);
		// The expected texts come from the server's data file. " (2 reviews)" keeps its leading
		// space because it is matched as one whole TextView text.
		for (String text : new String[] { "The Green Table", "+44 20 7946 0001", "http://www.thegreentable.example/", " (2 reviews)",
				"Very Expensive", "Monday: 11:30 - 22:30", "Saturday: 11:30 - 22:30", "Info", "Photos", "Reviews" })
			assertTrue(text, texts.contains(text));

		// This place has photos and reviews, so all three tabs exist and index 2 is Reviews.
		details.getSupportActionBar().setSelectedNavigationItem(2);
		AppRun.idle();
		texts = AppRun.texts(details);
		assertTrue(texts.contains("Alex Reviewer"));
		assertTrue(texts.contains("Good food & friendly staff."));

		details.getSupportActionBar().setSelectedNavigationItem(1);
		AppRun.idle();
		ViewGroup strip = (ViewGroup) details.findViewById(R.id.ll_photo_strip);
		// Thumbnails arrive from asynchronous downloads, so the test waits until the strip holds
		// all three.
		AppRun.waitFor(() -> strip.getChildCount() == 3);
		View second = strip.getChildAt(1);
		second.performClick();
		Intent large = shadowOf(details).peekNextStartedActivity();
		// The tapped thumbnail's tag must equal the path at the startIndex passed to the
		// large-photo activity.
		assertEquals(second.getTag(), large.getStringArrayExtra("paths")[large.getIntExtra("startIndex", -1)]);
		large_photos photos = AppRun.next(details);
		assertEquals(3, ((ViewGroup) photos.findViewById(R.id.ll_current_photo)).getChildCount());
	}

	@Test
	public void websiteLinkOpensTheWebViewWithThePlaceName() throws Exception {
		PlaceDetailsActivity details = openFirstRestaurant(AppRun.start(AppRun.LAT, AppRun.LNG));
		details.findViewById(R.id.tv_website).performClick();
		WebViewActivity web = AppRun.next(details);
		// The web view's title is the place name in upper case.
		assertEquals("THE GREEN TABLE", web.getSupportActionBar().getTitle());
		assertEquals("http://www.thegreentable.example/", shadowOf(web.mWebView).getLastLoadedUrl());
	}

	@Test
	public void missingDetailsShowNoResults() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// An empty Place must produce an alert titled "No Results".
		activity.PlaceDetailsOnPostExecute(new Place());
		assertEquals("No Results", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void starKeepsTheFavouriteTheMainScreenListsDrawsAndClears() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// Before anything is starred, the favourites menu item only reports, by a toast, that
		// there are no favourites.
		AppRun.menu(activity, R.id.action_fav);
		assertEquals("no favourites saved", ShadowToast.getTextOfLatestToast());
		PlaceDetailsActivity details = openFirstRestaurant(activity);
		// Builds the menu directly on the details activity, so item 0 is the star it added.
		android.view.Menu menu = new PopupMenu(details, null).getMenu();
		details.onCreateOptionsMenu(menu);
		assertTrue(!menu.getItem(0).isChecked());
		details.onOptionsItemSelected(menu.getItem(0));
		assertTrue(menu.getItem(0).isChecked());
		// Finishing the details screen is enough here. MainActivity's own menu is used next
		// without any lifecycle step.
		details.finish();

		AppRun.menu(activity, R.id.action_fav);
		Spinner favourites = (Spinner) activity.findViewById(R.id.spr_saved_places);
		assertEquals(View.VISIBLE, favourites.getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.btn_find).getVisibility());
		assertEquals("The Green Table", favourites.getItemAtPosition(1));
		// Selecting the saved place must leave exactly one marker, with the camera centred on it.
		AppRun.select(activity, R.id.spr_saved_places, "The Green Table");
		GoogleMap map = AppRun.map(activity);
		assertEquals(1, map.getMarkers().size());
		assertEquals(map.getMarkers().get(0).getPosition(), map.getCameraPosition().target);

		// Closing the saved place hides its spinner, brings back Find and removes the marker.
		activity.findViewById(R.id.btn_close_saved_place).performClick();
		assertEquals(View.GONE, favourites.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.btn_find).getVisibility());
		assertEquals(0, map.getMarkers().size());

		// Clearing favourites empties the file, so the next favourites request reports none again.
		AppRun.menu(activity, R.id.action_clear_fav);
		assertEquals("favourites cleared", ShadowToast.getTextOfLatestToast());
		AppRun.menu(activity, R.id.action_fav);
		assertEquals("no favourites saved", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void unstarRemovesTheFavourite() throws Exception {
		PlaceDetailsActivity details = openFirstRestaurant(AppRun.start(AppRun.LAT, AppRun.LNG));
		android.view.Menu menu = new PopupMenu(details, null).getMenu();
		details.onCreateOptionsMenu(menu);
		details.onOptionsItemSelected(menu.getItem(0));
		// The second tap removes the key it just wrote. Robolectric gives each test fresh app
		// data, so afterwards the favourites file is empty.
		details.onOptionsItemSelected(menu.getItem(0));
		assertTrue(!menu.getItem(0).isChecked());
		assertTrue(details.mFavsSharedPreference.readAll().isEmpty());
	}
}
