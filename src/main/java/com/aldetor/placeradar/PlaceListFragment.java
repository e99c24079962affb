package com.aldetor.placeradar;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.aldetor.placeradar.placeDetails.Place;

import java.util.ArrayList;

/**
 * The places of the last search as a list. A tap on a row hands the place's marker id to the host
 * activity through OnFragmentInteractionListener; the highlighted row is the checked one.
 */
public class PlaceListFragment extends ListFragment {

	public interface OnFragmentInteractionListener {
		public void onFragmentInteraction(String id);
	}

	private OnFragmentInteractionListener mListener;
	private final ArrayList<Place> mPlaces = new ArrayList<Place>();
	private PlaceListAdapter mAdapter;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mListener = (OnFragmentInteractionListener) activity;
		mAdapter = new PlaceListAdapter(activity, R.layout.place_list_item, mPlaces);
		setListAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		highlightRow(position);
		if (mListener != null)
			mListener.onFragmentInteraction(mPlaces.get(position).getmMarkerID());
	}

	public void refreshData(ArrayList<Place> places) {
		mAdapter.refreshData(places);
	}

	public int getPosition(Place place) {
		return mAdapter.getPosition(place);
	}

	public void highlightRow(Place place) {
		highlightRow(getPosition(place));
	}

	public void highlightRow(int position) {
		if (position >= 0)
			getListView().setItemChecked(position, true);
	}

	public void clearHighlightedRows() {
		getListView().clearChoices();
		getListView().requestLayout();
	}

	public int getListPosition() {
		return getListView().getFirstVisiblePosition();
	}
}
