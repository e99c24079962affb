/*
 * Drives the app under Robolectric for the tests. start points Web.SERVICES_PROPERTY at a local
 * WebServices server, injects a GPS fix, and launches MainActivity through a controller kept for
 * later lifecycle steps. idle and waitFor advance the main looper; waitFor also sleeps so real
 * background threads can finish. The other helpers tap, pick spinner entries or menu items, follow
 * started activities, and collect visible texts from the view tree.
 */
package com.aldetor.placeradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.PopupMenu;
import android.widget.Spinner;
import android.widget.TextView;



import com.aldetor.placeradar.Util.Web;
import com.google.android.gms.maps.GoogleMap;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import services.WebServices;

/** Runs the app under Robolectric the way a user does: a GPS fix, the screens, taps, the menu. */
public class AppRun {
	/** Trafalgar Square, the centre of the London data; San Francisco has a few places too. */
	public static final double LAT = 51.5074, LNG = -0.1278;
	/**
	 * Created once per JVM and shared by every test. controller always refers to the most recently
	 * started MainActivity.
	 */
	private static WebServices server;
	private static ActivityController<MainActivity> controller;

	/** Starts the web-services stand-in (once), gives a GPS fix and starts MainActivity from the launcher. */
	public static MainActivity start(double lat, double lng) throws Exception {
		if (server == null)
			server = new WebServices("stubs/services/data.json", 0);
		// Set before the activity starts, so every URL the app builds goes through serviceUrl to
		// this server.
		System.setProperty(Web.SERVICES_PROPERTY, server.getAddress());
		// The fix is injected before launch, so the location is already available when
		// MainActivity asks for it.
		fix(lat, lng);
		Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setClassName(RuntimeEnvironment.getApplication(), MainActivity.class.getName());
		// setup drives the activity through create, start, resume and visible.
		controller = Robolectric.buildActivity(MainActivity.class, launcher).setup();
		idle();
		return controller.get();
	}

	/** MainActivity comes back to the front, as after Back on the screen it started. */
	public static void returnToMain() {
		// Goes through restart, so the activity resumes without being recreated.
		controller.pause().stop().restart().resume();
		idle();
	}

	/** MainActivity goes, as after Back on it. */
	public static void destroy() {
		controller.pause().stop().destroy();
		idle();
	}

	/** Recreates MainActivity, as a rotation does. */
	public static MainActivity rotate() {
		// recreate passes the saved instance state to the new activity. That is why the returned
		// instance differs from the one before the call.
		controller.recreate();
		idle();
		return controller.get();
	}

	public static void fix(double lat, double lng) {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Enables the GPS provider before simulating the location, so the fix reports the location
		// as coming from an enabled provider.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lng);
		// Stamped with the current time, so the fix is recent when the app reads it.
		location.setTime(System.currentTimeMillis());
		shadowOf(lm).simulateLocation(location);
		// the networks get the type names a phone gives them
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		for (NetworkInfo network : cm.getAllNetworkInfo())
			ReflectionHelpers.setField(network, "mTypeName", network.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
	}

	public static void idle() {
		// lets the frame clock run too, so layout passes and the callbacks they post (spinner selections) happen
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Lets the main thread run until the condition holds (20 s at most). */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		// Deadline of 20 seconds from the first check. The condition is re-tested after each idle
		// and sleep.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			idle();
			// The real sleep gives AsyncTask and other background threads time to finish before
			// the looper runs their posted results.
			Thread.sleep(20);
		}
		idle();
	}

	@SuppressWarnings("unchecked")
	public static void select(Activity activity, int spinnerId, String entry) {
		Spinner spinner = (Spinner) activity.findViewById(spinnerId);
		// The entry is looked up by value through the adapter. A text not in the list gives
		// position -1.
		spinner.setSelection(((ArrayAdapter<Object>) spinner.getAdapter()).getPosition(entry));
		idle();
	}

	/** Taps Find and waits for the search's last page (the progress bar hides) and its toast. */
	public static String find(MainActivity activity) throws InterruptedException {
		// Counts toasts before the tap, so a toast left over from an earlier search cannot satisfy
		// the wait.
		int toasts = ShadowToast.shownToastCount();
		activity.findViewById(R.id.btn_find).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > toasts && activity.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
		return ShadowToast.getTextOfLatestToast();
	}

	public static GoogleMap map(MainActivity activity) {
		return activity.mGoogleMap;
	}

	/** Picks the options menu item with that id, through the menu the activity makes. */
	public static void menu(Activity activity, int itemId) {
		// A PopupMenu with no anchor serves only as a source of an empty Menu.
		android.view.Menu menu = new PopupMenu(activity, null).getMenu();
		activity.onCreateOptionsMenu(menu);
		activity.onPrepareOptionsMenu(menu);
		// findItem returns null if the activity did not add the id, and that null goes to
		// onOptionsItemSelected.
		activity.onOptionsItemSelected(menu.findItem(itemId));
		idle();
	}

	/** The activity the last one started, running. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from) {
		// getNextStartedActivity consumes the intent, so a second call sees the next one.
		// DetailsTest uses peekNextStartedActivity when it only wants to look.
		Intent intent = shadowOf(from).getNextStartedActivity();
		try {
			// The activity class comes from the intent's component name, and the started activity
			// receives the intent itself, extras included.
			return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The texts the screen shows, in order. */
	public static List<String> texts(Activity activity) {
		List<String> texts = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		// A view that is not VISIBLE is skipped together with its whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		// Visits depth-first, each view before its children, so texts come out in layout tree
		// order. Empty texts are skipped.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
