/*
 * Drives the app through a scripted session inside one Robolectric test and reports what each
 * screen shows. main runs the test with JUnit. run starts the app at the fix, then hands each
 * non-blank step to step and after each calls show. The steps share the current activity, a stack
 * of screens left by open, the picture counter and the last outside intent already printed. Each
 * step ends with AppRun.idle, a 300 ms sleep and AppRun.idle again, and only then does show read
 * the screen.
 */
package com.aldetor.placeradar;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command: PlaceRadarApp and MainActivity under Robolectric with a GPS fix (-Dfix=lat,lng),
 * then the steps of -Dsteps, separated by ';', as a user makes them: type=NAME, radius=LABEL, find,
 * longpress=LAT,LNG, mylocation, marker=N, info, open (go to the screen just started), menu=ID (an R.id name, or the number of an item the screen adds itself, such as 1 for the favourites star),
 * click=ID, tab=N, nav=N, row=N, photo=N (the Nth thumbnail on the Photos tab), pickdate=YEAR,MONTH,DAY, back (to the screen before), rotate, log (the app's log from then on). After the start and each
 * step it prints the screen's texts, a screen outside the app that it started, and saves a picture as target/screen-N.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
	/**
	 * The activity that steps act on and show reports; open, back and rotate replace it.
	 */
	private Activity current;
	/**
	 * Screens left by open, newest on top. back finishes the current screen and returns to the top
	 * one, or presses the system back when the stack is empty.
	 */
	private final java.util.ArrayDeque<Activity> back = new java.util.ArrayDeque<Activity>();
	/**
	 * Counts the pictures, so the start is saved as screen-0.png and the Nth step as screen-N.png.
	 */
	private int shot = 0;
	/**
	 * The last outside intent already printed. peekNextStartedActivity keeps returning the same
	 * intent, so without this show would print it after every later step.
	 */
	private Intent outside;

	public static void main(String[] args) {
		Result result = JUnitCore.runClasses(Start.class);
		result.getFailures().forEach(f -> System.out.println(f.getTrace()));
		// Exit code 1 on any failure lets a calling script see that the run failed.
		System.exit(result.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		// With no fix property the app starts at AppRun.LAT,AppRun.LNG. The value must be two
		// comma-separated numbers: -Dfix=40.5,-3.25 gives 40.5 and -3.25.
		String[] fix = System.getProperty("fix", AppRun.LAT + "," + AppRun.LNG).split(",");
		current = AppRun.start(Double.parseDouble(fix[0]), Double.parseDouble(fix[1]));
		show("start");
		// Empty pieces are skipped, such as those from a trailing ';' or a missing property, so
		// "find;;info;" runs two steps.
		for (String step : System.getProperty("steps", "").split(";"))
			if (!step.trim().isEmpty()) {
				step(step.trim());
				show(step.trim());
			}
	}

	private void step(String step) throws Exception {
		// Splits only at the first '=', so an argument may contain '='; a step with no '=' gets an
		// empty argument.
		String[] s = step.split("=", 2);
		String arg = s.length > 1 ? s[1] : "";
		// main is null when the current screen is not MainActivity, and then the row and nav steps
		// throw NullPointerException.
		MainActivity main = current instanceof MainActivity ? (MainActivity) current : null;
		switch (s[0]) {
		case "type": AppRun.select(current, R.id.spr_place_type, arg); break;
		case "radius": AppRun.select(current, R.id.spr_map_radius, arg); break;
		case "find": AppRun.find(main); break;
		case "longpress": AppRun.map(main).longPress(new LatLng(Double.parseDouble(arg.split(",")[0]), Double.parseDouble(arg.split(",")[1]))); break;
		case "mylocation": AppRun.map(main).tapMyLocationButton(); break;
		// marker=N counts from 0 in the order the markers were added.
		case "marker": AppRun.map(main).tapMarker(AppRun.map(main).getMarkers().get(Integer.parseInt(arg))); break;
		case "info": AppRun.map(main).tapInfoWindow(); settle(main); break;
		case "row":
			ListView list = (ListView) main.findViewById(android.R.id.list);
			// The number serves both as the visible child and as the adapter position, so the two
			// agree only while the list's first row is visible.
			list.performItemClick(list.getChildAt(Integer.parseInt(arg)), Integer.parseInt(arg), 0);
			settle(main);
			break;
		case "open":
			back.push(current);
			// Pushes before opening, so that back can return to this screen.
			current = AppRun.next(current);
			break;
		case "menu":
			// An all-digit argument is used as the item id itself (menu=1 passes 1); any other
			// argument is looked up by name in R.id.
			AppRun.menu(current, arg.matches("\\d+") ? Integer.parseInt(arg) : id(arg));
			current.invalidateOptionsMenu(); // the action bar shows the item's new state
			break;
		case "click": current.findViewById(id(arg)).performClick(); break;
		case "photo":
			ViewGroup strip = (ViewGroup) current.findViewById(R.id.ll_photo_strip);
			// Thumbnails arrive later, so photo=N waits until the strip has more than N children
			// and then clicks child N.
			AppRun.waitFor(() -> strip.getChildCount() > Integer.parseInt(arg));
			strip.getChildAt(Integer.parseInt(arg)).performClick();
			break;
		// tab works on any ActionBarActivity, while nav below needs MainActivity.
		case "tab": ((ActionBarActivity) current).getSupportActionBar().setSelectedNavigationItem(Integer.parseInt(arg)); break;
		case "nav": main.getSupportActionBar().setSelectedNavigationItem(Integer.parseInt(arg)); break;
		case "pickdate":
			String[] d = arg.split(",");
			// Acts on the most recent dialog, which must be a DatePickerDialog. The month goes to
			// updateDate as given, so it is 0-based: 0 is January.
			DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
			picker.updateDate(Integer.parseInt(d[0]), Integer.parseInt(d[1]), Integer.parseInt(d[2]));
			picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			break;
		case "log": ShadowLog.stream = System.out; break;
		case "back":
			// With nothing stacked, the activity handles back itself, which may finish it;
			// otherwise this method finishes it and brings back the stacked screen.
			if (back.isEmpty())
				current.onBackPressed();
			else {
				current.finish();
				current = back.pop();
				if (current instanceof MainActivity)
					AppRun.returnToMain();
			}
			break;
		// Rotation gives a new activity that replaces current; the back stack keeps its entries.
		case "rotate": current = AppRun.rotate(); break;
		// An unknown step name fails the test, so no later step runs.
		default: throw new IllegalArgumentException("unknown step " + step);
		}
		AppRun.idle();
		Thread.sleep(300);
		AppRun.idle();
	}

	/** Waits while the progress bar shows, for the details to come. */
	private static void settle(MainActivity main) throws InterruptedException {
		AppRun.waitFor(() -> main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE);
	}

	private static int id(String name) throws Exception {
		// Reads the named R.id field by reflection; a name with no such field throws
		// NoSuchFieldException and ends the run.
		return R.id.class.getField(name).getInt(null);
	}

	private void show(String step) throws Exception {
		// The action bar title is appended in brackets only when the screen has one.
		System.out.println("== " + step + " -> " + current.getClass().getSimpleName()
				+ (current instanceof ActionBarActivity && ((ActionBarActivity) current).getSupportActionBar().getTitle() != null
						? " [" + ((ActionBarActivity) current).getSupportActionBar().getTitle() + "]" : ""));
		for (String text : AppRun.texts(current))
			System.out.println("  " + text.replace("\n", " | "));
		if (current instanceof MainActivity && AppRun.map((MainActivity) current) != null)
			System.out.println("  map: " + AppRun.map((MainActivity) current).getMarkers().size() + " markers");
		if (ShadowToast.getTextOfLatestToast() != null)
			System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
		Intent started = shadowOf(current).peekNextStartedActivity();
		// Only intents with no component are counted as outside the app; intents to the app's own
		// activities name a component and are skipped.
		if (started != null && started != outside && started.getComponent() == null) {
			outside = started;
			// A chooser wraps the real intent in EXTRA_INTENT. A wrapped intent must carry
			// EXTRA_EMAIL, or String.join fails.
			Intent send = started.getParcelableExtra(Intent.EXTRA_INTENT);
			System.out.println("  started: " + started.getAction() + (send == null ? "" : " " + send.getAction() + " to "
					+ String.join(", ", send.getStringArrayExtra(Intent.EXTRA_EMAIL)) + ", subject: " + send.getStringExtra(Intent.EXTRA_SUBJECT)));
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Only an AlertDialog that is still showing is printed.
		if (dialog != null && dialog.isShowing() && dialog instanceof AlertDialog)
			System.out.println("  dialog: " + shadowOf((AlertDialog) dialog).getTitle() + " / " + shadowOf((AlertDialog) dialog).getMessage());
		View decor = current.getWindow().getDecorView();
		// A window not yet laid out has width or height 0, which createBitmap rejects; Math.max
		// turns such a window into a 1x1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, decor.getWidth()), Math.max(1, decor.getHeight()), Bitmap.Config.ARGB_8888);
		decor.draw(new Canvas(bitmap));
		// The target folder must already exist, because FileOutputStream does not create it.
		File png = new File("target/screen-" + shot++ + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  picture: " + png);
	}
}
