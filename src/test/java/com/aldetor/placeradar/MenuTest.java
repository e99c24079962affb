/*
 * Exercises MainActivity's options menu through AppRun.menu. It covers the unit and photo settings
 * stored in mSettings and how the spinners and details screen follow them, clearing the map, the
 * location and custom search point actions, and the About, Help and Feedback screens and intents.
 * The settings are toggles, so calling an item twice restores the earlier value. Dialog titles
 * come from the latest alert dialog via dialogTitle, and started screens are launched with
 * AppRun.next to check what their WebView loads.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings in the options menu, About, Help and Feedback. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private static String dialogTitle() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString();
	}

	@Test
	public void settingsItems() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		// Switching units to miles replaces the radius choices, so the spinner falls back to the
		// first mile option; switching back gives 1 km again.
		AppRun.menu(activity, R.id.action_search_units);
		assertEquals("Miles", activity.mSettings.get("SearchUnits"));
		assertEquals("1 mile", activity.mSprMapRadius.getSelectedItem());
		AppRun.menu(activity, R.id.action_search_units);
		assertEquals("1 km", activity.mSprMapRadius.getSelectedItem());

		// The info-window photo starts off and the details photo starts on, so one click each
		// stores true and false.
		AppRun.menu(activity, R.id.action_show_info_photo);
		assertEquals("true", activity.mSettings.get(activity.getString(R.string.show_info_window_pics)));
		AppRun.menu(activity, R.id.action_show_details_photo);
		assertEquals("false", activity.mSettings.get(activity.getString(R.string.show_detail_window_pics)));
		// With details photos off, the details screen has only two tabs and Reviews sits second.
		PlaceDetailsActivity details = DetailsTest.openFirstRestaurant(activity);
		assertEquals(2, details.getSupportActionBar().getTabCount());
		assertEquals("Reviews", details.getSupportActionBar().getTabAt(1).getText());

		// Clearing removes every marker, empties the list adapter and confirms with a toast.
		AppRun.menu(activity, R.id.action_clear_map);
		assertEquals("map cleared", ShadowToast.getTextOfLatestToast());
		assertEquals(0, AppRun.map(activity).getMarkers().size());
		assertEquals(0, ((android.widget.ListView) activity.findViewById(android.R.id.list)).getCount());

		AppRun.menu(activity, R.id.action_location_source_settings);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
		AppRun.menu(activity, R.id.action_add_custom_search_point);
		assertEquals(activity.getString(R.string.menu_add_custom_search_point), dialogTitle());

		// With both GPS and network providers disabled, Find cannot get a location and shows the
		// provider dialog instead of searching.
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		activity.findViewById(R.id.btn_find).performClick();
		AppRun.idle();
		assertEquals(activity.getString(R.string.provider_not_found_title), dialogTitle());
	}

	@Test
	public void aboutShowsPackageVersionAndReleaseWithItsWebsiteLink() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.menu(activity, R.id.action_about);
		About about = AppRun.next(activity);
		// About puts the package name, the version name and the release kind on three lines.
		assertEquals("App Name = com.aldetor.placeradar\nVersionName = 1.0\nBeta Release",
				((TextView) about.findViewById(R.id.AboutText)).getText().toString());
		about.findViewById(R.id.AboutWebsite).performClick();
		assertEquals("http://www.mapguideapp.example", shadowOf(AppRun.<WebViewActivity>next(about).mWebView).getLastLoadedUrl());
	}

	@Test
	public void helpSectionsOpenAndCloseAndLinksOpen() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.menu(activity, R.id.action_help);
		Help help = AppRun.next(activity);
		// Each Help section text starts hidden, opens from its heading and closes when the text
		// itself is tapped.
		View text = help.findViewById(R.id.ClearMapText);
		assertEquals(View.GONE, text.getVisibility());
		help.findViewById(R.id.ClearMap).performClick();
		assertEquals(View.VISIBLE, text.getVisibility());
		text.performClick();
		assertEquals(View.GONE, text.getVisibility());

		help.findViewById(R.id.ReadFirstVideo).performClick();
		// The video link passes its id as the videoID extra, which YouTubeActivity turns into the
		// watch page it loads.
		assertEquals("ReadFirst", shadowOf(help).peekNextStartedActivity().getStringExtra("videoID"));
		YouTubeActivity youTube = AppRun.next(help);
		assertEquals("https://www.youtube.com/watch?v=ReadFirst", shadowOf(youTube.mWebView).getLastLoadedUrl());
		help.findViewById(R.id.ReadFirstWebLink1).performClick();
		assertEquals("http://www.mapguideapp.example/Home/VideoHowTos", shadowOf(AppRun.<WebViewActivity>next(help).mWebView).getLastLoadedUrl());
	}

	@Test
	public void feedbackSendsAnEmailWithThePhonesDetails() throws Exception {
		MainActivity activity = AppRun.start(AppRun.LAT, AppRun.LNG);
		AppRun.menu(activity, R.id.action_feedback);
		// Feedback wraps an ACTION_SEND email in a chooser, so the email is read from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, email.getAction());
		assertEquals("support@mapguideapp.example", email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		assertTrue(email.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("Place Radar Feedback / "));
		// The body lists the phone's details and ends with the SDK entry.
		assertTrue(email.getStringExtra(Intent.EXTRA_TEXT).endsWith(" SDK: 35"));
		assertFalse(email.getStringExtra(Intent.EXTRA_TEXT).isEmpty());
	}
}
