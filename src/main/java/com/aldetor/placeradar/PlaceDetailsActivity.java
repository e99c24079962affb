/*
 * Turns a parcelled place from the intent into a tabbed details screen. All tab fragments share
 * one argument bundle and are built once, as each tab is added, and kept as that tab's tag.
 * Selecting a tab swaps its fragment into the content view. The one menu item is a checkable star.
 * Its state is always read back from the favourites file, both when the menu is made and after
 * each toggle, so the star shows what the file holds.
 */
package com.aldetor.placeradar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.aldetor.placeradar.Util.SharedPreference;
import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.google.gson.Gson;

/**
 * The Place Details screen: an Info tab, a Photos tab when the place has photos and the details
 * photo setting allows them, and a Reviews tab when there are reviews. The star in the action bar
 * keeps the place in the favourites file as Gson JSON, keyed by the place's search JSON.
 */
public class PlaceDetailsActivity extends ActionBarActivity implements ActionBar.TabListener {
	/**
	 * Id of the star menu item. onOptionsItemSelected compares against it to tell the star from
	 * items handled by the superclass.
	 */
	private static final int ACTION_FAVOURITE = 1;
	Place mPlace;
	SharedPreference mFavsSharedPreference;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle extras = getIntent().getExtras();
		mPlace = extras.getParcelable("placeObj");
		mFavsSharedPreference = new SharedPreference(getString(R.string.fav_places_key_file), this);
		Bundle args = new Bundle();
		args.putParcelable("mPlace", mPlace);
		// Bundle.getDouble gives 0.0 when an origin extra is absent, so a missing origin reaches
		// the fragments as latitude or longitude zero.
		args.putDouble("mLatitudeFrom", extras.getDouble("origin_lat"));
		args.putDouble("longitudeFrom", extras.getDouble("origin_lng"));
		// Defaults to false when the extra is absent.
		args.putBoolean("favsSearch", extras.getBoolean("favsSearch"));

		ActionBar actionBar = getSupportActionBar();
		actionBar.setTitle("Place Details");
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
		// Info is always added first, so it is always index 0. Photos and Reviews take whichever
		// indices follow. With no photos, for example, Reviews is index 1.
		addTab("Info", PlaceDetailsFragment.class, args);
		SharedPreference settings = new SharedPreference(getString(R.string.settings_key_file), this);
		// getPhotos and getReviews are read for their length, so they must return arrays (possibly
		// empty), not null. Photos needs at least one photo and a settings value other than the
		// string "false".
		if (mPlace.getPhotos().length > 0 && Photo.settingsDownloadPhoto(settings.readAll(), getString(R.string.show_detail_window_pics)))
			addTab("Photos", PlacePhotosFragment.class, args);
		if (mPlace.getReviews().length > 0)
			addTab("Reviews", PlaceReviewsFragment.class, args);
		// Runs after every tab exists, so the saved index points at a tab that is there again. The
		// same place yields the same set of tabs.
		if (savedInstanceState != null)
			actionBar.setSelectedNavigationItem(savedInstanceState.getInt("tab"));
	}

	/**
	 * The fragment is created eagerly and shares the caller's args bundle rather than a copy, so
	 * every tab sees the same place and origin values.
	 */
	private void addTab(String title, Class<? extends Fragment> fragmentClass, Bundle args) {
		ActionBar actionBar = getSupportActionBar();
		actionBar.addTab(actionBar.newTab().setText(title).setTabListener(this)
				.setTag(Fragment.instantiate(this, fragmentClass.getName(), args)));
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("tab", getSupportActionBar().getSelectedNavigationIndex());
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
		// replace removes whatever fragment occupied the content view, so only one tab's fragment
		// is attached at a time. This is why onTabUnselected has nothing to do.
		ft.replace(android.R.id.content, (Fragment) tab.getTag());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
	}

	/**
	 * Only the presence of the key counts. The stored Gson value is never read here.
	 */
	private boolean isFavourite() {
		return mFavsSharedPreference.readAll().containsKey(mPlace.getJSON());
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The star is added in code, not inflated from a menu resource. Its id is
		// ACTION_FAVOURITE.
		MenuItem star = menu.add(Menu.NONE, ACTION_FAVOURITE, Menu.NONE, "Favourite");
		MenuItemCompat.setShowAsAction(star, MenuItem.SHOW_AS_ACTION_ALWAYS);
		star.setCheckable(true);
		showStar(star, isFavourite());
		return true;
	}

	private void showStar(MenuItem star, boolean favourite) {
		star.setChecked(favourite);
		star.setIcon(favourite ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == ACTION_FAVOURITE) {
			// Toggle: a favourite is removed by its key. Otherwise the whole place is serialised
			// with Gson and stored under that same key.
			if (isFavourite())
				mFavsSharedPreference.remove(mPlace.getJSON());
			else
				mFavsSharedPreference.writeString(mPlace.getJSON(), new Gson().toJson(mPlace));
			// Re-reads the file instead of flipping the flag. Both writes commit synchronously, so
			// the new state is already visible here.
			showStar(item, isFavourite());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
