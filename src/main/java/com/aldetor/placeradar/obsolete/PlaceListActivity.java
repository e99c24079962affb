/*
 * Shows places as a list by hosting a PlaceListFragment inside the layout that the base activity's
 * setContentView builds.
 */
package com.aldetor.placeradar.obsolete;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.aldetor.placeradar.PlaceListFragment;
import com.aldetor.placeradar.R;

public class PlaceListActivity extends MapActionBarActivityBase {
	private PlaceListFragment mPlaceListFragment;
	private FragmentManager mFM;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_place_list);

		// The user shall see a list of the places in this activity
		mFM = getSupportFragmentManager();
		// Looking up the fragment by its tag first means that, after recreation, the fragment the
		// manager restored is reused rather than a second copy being added.
		mPlaceListFragment = (PlaceListFragment) mFM
				.findFragmentByTag("ListFragment");
		if (mPlaceListFragment == null) {
			mPlaceListFragment = new PlaceListFragment();
			mFM.beginTransaction().add(
					R.id.fragment_container, mPlaceListFragment, "ListFragment")
					.commit();
		}
	}
}
