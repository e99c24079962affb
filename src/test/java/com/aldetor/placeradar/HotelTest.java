/*
 * Drives the hotel flow on a started MainActivity: choosing the Hotel type, picking arrival and
 * departure through the date dialogs, refusing a departure before arrival, searching, opening a
 * hotel's details from its marker, and following the booking, hotels-in and terms links into
 * WebViewActivity. The dates must be picked before Find so the search and the details' links carry
 * them. Resetting the dates at the end shows that the result line depends on whether dates are
 * set.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.google.android.gms.maps.GoogleMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Hotel dates, the hotel search, the hotel's details and its booking links. */
@RunWith(RobolectricTestRunner.class)
public class HotelTest {

	/**
	 * Clicks a date field, which opens a DatePickerDialog. Idling first lets the dialog appear so
	 * getLatestDialog finds it, and idling after the positive click lets the date callback update
	 * the fields before the caller reads them. The month argument is zero-based, as in DatePicker.
	 */
	private static void pickDate(MainActivity activity, int viewId, int year, int month, int day) {
		activity.findViewById(viewId).performClick();
		AppRun.idle();
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateDate(year, month, day);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.idle();
	}

	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void datesSearchAndBookingLinks() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// Picking Hotel shows the refine-search row and moves the radius from its 1 km start to 2
		// km.
		AppRun.select(activity, R.id.spr_place_type, "Hotel");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_refineSearch).getVisibility());
		assertEquals("2 km", activity.mSprMapRadius.getSelectedItem());

		// Choosing only the arrival fills the departure with the following day; the text uses a
		// short weekday, short month and two-digit year.
		pickDate(activity, R.id.tv_start_date, 2027, 2, 10);
		assertEquals("Wed Mar 10 27", text(activity, R.id.tv_start_date));
		assertEquals("Thu Mar 11 27", text(activity, R.id.tv_end_date));
		// The picker accepts a departure before arrival, but Find refuses it: a toast appears and
		// no PlacesTask fragment is added, so no search starts.
		pickDate(activity, R.id.tv_end_date, 2027, 2, 9);
		activity.findViewById(R.id.btn_find).performClick();
		assertEquals(activity.getString(R.string.invalid_date_text), ShadowToast.getTextOfLatestToast());
		assertEquals(null, activity.getSupportFragmentManager().findFragmentByTag("PlacesTask"));
		pickDate(activity, R.id.tv_end_date, 2027, 2, 12);

		// With valid dates the result line speaks of availability for the dates instead of a found
		// count.
		AppRun.select(activity, R.id.spr_map_radius, "5 km");
		assertEquals("5 Hotels available for selected dates", AppRun.find(activity));
		GoogleMap map = AppRun.map(activity);
		map.tapMarker(map.getMarkers().get(0));
		assertEquals("Riverside Hotel", text(activity, R.id.tv_name));
		// Tapping the info window starts the details screen on a later pass, so the test waits for
		// the started intent before launching it.
		map.tapInfoWindow();
		AppRun.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		PlaceDetailsActivity details = AppRun.next(activity);

		ExpediaHotel hotel = (ExpediaHotel) details.mPlace;
		assertEquals(3, hotel.getPhotos().length);
		// The deep link carries both chosen dates, each slash URL-encoded.
		assertTrue(hotel.getmDeepLink().endsWith("/hotels/101/overview?checkin=03%2F10%2F27&checkout=03%2F12%2F27"));
		List<String> texts = AppRun.texts(details);
		assertTrue(texts.contains("hotel offers in LONDON UNITED KINGDOM"));
		assertTrue(texts.contains("A comfortable stay near the river, close to shops and the underground. MORE..."));

		// Until the terms box is ticked, the website link only toasts and starts nothing; the box
		// is the second child of the terms row.
		details.findViewById(R.id.tv_website).performClick();
		assertEquals(details.getString(R.string.expediaAskAcceptTandCs), ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(details).getNextStartedActivity());
		CheckBox terms = (CheckBox) ((android.view.ViewGroup) details.findViewById(R.id.llTandC)).getChildAt(1);
		terms.performClick();
		details.findViewById(R.id.tv_website).performClick();
		WebViewActivity booking = AppRun.next(details);
		assertEquals(hotel.getmDeepLink(), shadowOf(booking.mWebView).getLastLoadedUrl());
		details.findViewById(R.id.tv_hotelsatplace).performClick();
		assertEquals(hotel.getmHotelsIn(), shadowOf(AppRun.<WebViewActivity>next(details).mWebView).getLastLoadedUrl());
		details.findViewById(R.id.tv_eanTandCs).performClick();
		assertEquals(details.getString(R.string.expediaTandCURL), shadowOf(AppRun.<WebViewActivity>next(details).mWebView).getLastLoadedUrl());

		// Resetting brings back the field hints, and the next search shows the plain found count.
		activity.findViewById(R.id.tv_reset_dates).performClick();
		assertEquals("Arrival", text(activity, R.id.tv_start_date));
		assertEquals("Departure", text(activity, R.id.tv_end_date));
		assertEquals("5 Hotels Found", AppRun.find(activity));
	}
}
