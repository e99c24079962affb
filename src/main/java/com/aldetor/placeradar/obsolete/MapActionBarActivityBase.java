package com.aldetor.placeradar.obsolete;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.Util.SharedPreference;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.util.Map;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Base activity that places subclass layouts inside a shared frame with refine-search views and
 * adds a dropdown navigation list to the action bar.
 */
public abstract class MapActionBarActivityBase extends ActionBarActivity
		implements ActionBar.OnNavigationListener {
	// refine query views
	protected ImageButton mBtnFind;
	protected FlowLayout mLLDatePickers;
	protected TextView mStartDate;
	protected TextView mEndDate;
	protected Spinner mSprSavedPlaces;
	protected RelativeLayout fullLayout;
	protected FrameLayout actContent;
	protected SharedPreference mFavsSharedPreference;

	protected int mRadiusPos = 0;
	protected Spinner mSprPlaceType;
	protected Spinner mSprMapRadius;
	protected String[] mMapRadius = null;
	protected int mMaxPlaceRequests = 0;

	protected ProgressBar mProgressBar;
	protected SharedPreference mSPSettings;
	/**
	 * All values from the settings file; null until setContentView reads them, and left null if
	 * that read fails.
	 */
	public Map<String, ?> mSettings = null;

	@Override
	public boolean onNavigationItemSelected(int itemPosition, long itemId) {
		// Position 1 opens PlaceListActivity, and any other position does nothing here. Returning
		// true marks the selection as handled.
		switch (itemPosition) {
		case 1:
			Intent intent = new Intent(this, PlaceListActivity.class);
			startActivity(intent);
			break;
		}
		return true;
	}

	private ArrayAdapter mSpinnerAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getSupportActionBar();
		actionBar.setDisplayShowTitleEnabled(false);
		// Set up the dropdown list navigation in the action bar.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_LIST);

		Context context = actionBar.getThemedContext();
		String[] titles = new String[] { "Map", "List" };

		// Below API 11 this app's own row layout styles the dropdown; from 11 on the platform
		// dropdown item is used.
		if (Build.VERSION.SDK_INT >= 11)
			mSpinnerAdapter = ArrayAdapter.createFromResource(context,
					R.array.action_list,
					android.R.layout.simple_spinner_dropdown_item);
		else
			mSpinnerAdapter = ArrayAdapter.createFromResource(context,
					R.array.action_list, R.layout.navigation_spinner_item);

		// Registering this activity means onNavigationItemSelected runs for each dropdown pick.
		actionBar.setListNavigationCallbacks(mSpinnerAdapter, this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Serialize the current dropdown position.
		outState.putInt("select_navigation_index", getSupportActionBar()
				.getSelectedNavigationIndex());
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restore the current dropdown position.
		if (savedInstanceState.containsKey("select_navigation_index")) {
			int selectedNavIndex = savedInstanceState
					.getInt("select_navigation_index");
			getSupportActionBar().setSelectedNavigationItem(selectedNavIndex);
		}
	}

	/**
	 * Requires fullLayout and actContent to be set first. The child layout is inflated into
	 * actContent, and fullLayout becomes the activity's view.
	 */
	@Override
	public void setContentView(int layoutResID) {
		getLayoutInflater().inflate(layoutResID, actContent, true);
		super.setContentView(fullLayout);
		// Lookups run after super.setContentView so ids in both the frame and the child layout are
		// found. The refine-search row starts hidden.
		mLLDatePickers = (FlowLayout) findViewById(R.id.ll_refineSearch);
		mLLDatePickers.setVisibility(View.GONE);
		mStartDate = (TextView) findViewById(R.id.tv_start_date);
		mEndDate = (TextView) findViewById(R.id.tv_end_date);
		mSprSavedPlaces = (Spinner) findViewById(R.id.spr_saved_places);
		mBtnFind = (ImageButton) findViewById(R.id.btn_find);
		mSprPlaceType = (Spinner) findViewById(R.id.spr_place_type);
		mSprMapRadius = (Spinner) findViewById(R.id.spr_map_radius);
		mProgressBar = (ProgressBar) findViewById(R.id.progressBar);

		mFavsSharedPreference = new SharedPreference(
				getString(R.string.fav_places_key_file), this);

		// A missing file name resource is sent to Analytics as non-fatal and logged, and the
		// preference objects not yet created stay unset.
		try {
			// Create the shared preference object
			mFavsSharedPreference = new SharedPreference(
					getString(R.string.fav_places_key_file), this);
			mSPSettings = new SharedPreference(getResources().getString(
					R.string.settings_key_file), this);
			// mSettings is a snapshot; after each write it has to be re-read, as
			// onPrepareOptionsMenu does.
			mSettings = mSPSettings.readAll();

		} catch (Resources.NotFoundException ex) {

			// GOOGLE ANALYTICS
			EasyTracker easyTracker = EasyTracker.getInstance(this);
			String exceptionDescription = "";
			// Context and optional collection of package names to be used in
			// reporting the exception, then the name of the thread on which
			// the exception occurred.
			exceptionDescription = new StandardExceptionParser(this,
					null)
					.getDescription(Thread.currentThread().getName(), ex);
			easyTracker.send(MapBuilder.createException(exceptionDescription, false)
					.build());

			Logger.e(this,
					getResources().getString(R.string.place_radar_error), ex);

		}
	}

	/**
	 * Sets up all the listeners for this activity
	 */
	private void setupListeners() {
		mSprMapRadius.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				mRadiusPos = position;
				int radius = Integer.parseInt(mMapRadius[position]);

				if (radius < getResources().getInteger(
						R.integer.threshold_1_places_request)) {

					mMaxPlaceRequests = 2;

				} else if (radius >= getResources()
						.getInteger(R.integer.threshold_1_places_request)
						&& radius < getResources().getInteger(
								R.integer.threshold_2_places_request)) {

					mMaxPlaceRequests = 3;

				} else {
					mMaxPlaceRequests = 3;
				}

			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});

	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		try {
			/**
			 * If the session doesn't contain the info window key or is false
			 * then show the menu option for set info photo.
			 * If true show menu option for set hide photo
			 */
			if (mSettings
					.containsKey(getString(R.string.show_info_window_pics))
					&& mSettings
							.get(getString(R.string.show_info_window_pics))
							.toString().equals("false")) {
				menu.findItem(R.id.action_show_info_photo).setTitle(
						getResources().getString(
								R.string.action_show_info_photo));
			} else if (!mSettings
					.containsKey(getString(R.string.show_info_window_pics))) {
				// With no saved choice, the resource default decides. Only the false case writes
				// the setting, so the true case checks the default again next time.
				boolean showPics = getResources().getBoolean(
						R.bool.default_enable_info_window_download_photo);
				// if default value set to true then set menu text to hide info photo to allow people to turn off if not desired
				if (showPics)
					menu.findItem(R.id.action_show_info_photo).setTitle(
							getResources().getString(
									R.string.action_dont_show_info_photo));
				else {// We need to set the menu text appropriately
					menu.findItem(R.id.action_show_info_photo).setTitle(
							getResources().getString(
									R.string.action_show_info_photo));
					//write the default setting
					mSPSettings.writeString(getString(R.string.show_info_window_pics), "false");
					// Re-read so later checks in this method see the value just written.
					mSettings = mSPSettings.readAll();
				}
			}

			/**
			 * If the session contains the detail view key and it is false
			 * then show the menu option for set detail photo.
			 */
			if (mSettings
					.containsKey(getString(R.string.show_detail_window_pics))
					&& mSettings
							.get(getString(R.string.show_detail_window_pics))
							.toString().equals("false")) {
				// Only a stored "false" changes this title; otherwise the menu's own title stays.
				menu.findItem(R.id.action_show_details_photo).setTitle(
						getResources().getString(
								R.string.action_show_details_photo));
			}

			/**
			 * If there is no default set then set default of kilometers
			 * If session key says kms, show setdistance to mi else set
			 * to kilometers
			 */
			if (!mSettings
					.containsKey("SearchUnits")) {
				// Written and re-read first so the lookup below always finds a value. Any stored
				// value other than "Kilometers" offers Kilometers.
				mSPSettings.writeString("SearchUnits", "Kilometers");
				mSettings = mSPSettings.readAll();
			}
			if (mSettings.get("SearchUnits")
					.toString().equals("Kilometers")) {
				menu.findItem(R.id.action_search_units).setTitle(
						"Set distance to: Miles");
			} else {
				menu.findItem(R.id.action_search_units).setTitle(
						"Set distance to: Kilometers");
			}
		} catch (Resources.NotFoundException n) {
			// A missing resource leaves the remaining titles as they were and disables the info
			// photo item.
			Logger.e(this,
					getResources().getString(R.string.place_radar_error), n);
			menu.findItem(R.id.action_show_info_photo).setEnabled(false);
			menu.findItem(R.id.action_show_info_photo).setEnabled(false);
		}
		return super.onPrepareOptionsMenu(menu);
	}
}
