/*
 * Shows the last search's places in a single-choice list and reports taps to the host through the
 * listener interface. The adapter is built in onAttach over mPlaces. The highlighted position
 * lives in mHighlightedRow whether or not a list view exists yet, and onActivityCreated applies it
 * once the list is there. Every method that touches the list checks getView() first, so callers
 * may use them before the view is made or after it is gone.
 */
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
	/**
	 * onListItemClick takes the tapped place from this list by position, so it must hold the same
	 * rows, in the same order, as the adapter shows.
	 */
	private final ArrayList<Place> mPlaces = new ArrayList<Place>();
	private PlaceListAdapter mAdapter;
	/** The highlighted row, kept for a list view that is not made yet (while the activity is recreated). */
	private int mHighlightedRow = -1;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement OnFragmentInteractionListener, or this cast throws
		// ClassCastException on attach.
		mListener = (OnFragmentInteractionListener) activity;
		mAdapter = new PlaceListAdapter(activity, R.layout.place_list_item, mPlaces);
		setListAdapter(mAdapter);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Single-choice mode is what makes setItemChecked mark exactly one row, clearing the
		// previous one.
		getListView().setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		// Re-applies a highlight that was requested before the list view existed, for example
		// while the activity was recreated.
		highlightRow(mHighlightedRow);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mListener = null;
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		highlightRow(position);
		// mListener is cleared in onDetach, so a tap arriving after detach only highlights the
		// row.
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
		// A place the adapter does not hold gives a negative position. That is stored, but no row
		// is checked.
		highlightRow(getPosition(place));
	}

	public void highlightRow(int position) {
		// The position is stored before the view check, so a request made without a view still
		// takes effect in onActivityCreated.
		mHighlightedRow = position;
		if (position >= 0 && getView() != null)
			getListView().setItemChecked(position, true);
	}

	public void clearHighlightedRows() {
		mHighlightedRow = -1;
		if (getView() != null) {
			getListView().clearChoices();
			// Forces a layout pass so the cleared check marks are actually redrawn.
			getListView().requestLayout();
		}
	}

	@Override
	public void setSelection(int position) {
		// ListFragment.setSelection needs the content view and throws IllegalStateException
		// without it. Here the call is dropped instead.
		if (getView() != null)
			super.setSelection(position);
	}

	public int getListPosition() {
		return getView() == null ? -1 : getListView().getFirstVisiblePosition();
	}
}
