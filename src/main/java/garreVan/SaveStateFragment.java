/*
 * Stores UI selections in plain fields of a retained fragment, so the same instance and its
 * values, including object references such as a map Marker, outlive activity re-creation without
 * going through a Bundle. Values last only while the fragment instance is retained in memory;
 * nothing here writes them to savedInstanceState.
 */
package garreVan;

import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aldetor.placeradar.advertising.HotelSearchCriteria;
import com.google.android.gms.maps.model.Marker;

/**
 * This Fragment holds UI state and retains itself across
 * configuration changes.
 */
public class SaveStateFragment extends Fragment {

	private int mNavigationItem;	
	private int mSortItem;
	private HotelSearchCriteria mHotelSearchCriteria;
	private Marker mLastUserOpenedInfoWinMarker;
	/**
	 * Starts at -1 while the other int fields start at 0, so a reader can tell no position has
	 * been stored yet.
	 */
	private int mListPosition=-1;

	public HotelSearchCriteria getmHotelSearchCriteria() {
		return mHotelSearchCriteria;
	}

	public void setmHotelSearchCriteria(HotelSearchCriteria mHotelSearchCriteria) {
		this.mHotelSearchCriteria = mHotelSearchCriteria;
	}

	public Marker getmLastUserOpenedInfoWinMarker() {
		return mLastUserOpenedInfoWinMarker;
	}

	public void setmLastUserOpenedInfoWinMarker(Marker mLastUserOpenedInfoWinMarker) {
		this.mLastUserOpenedInfoWinMarker = mLastUserOpenedInfoWinMarker;		
	}

	public int getmNavigationItem() {
		return mNavigationItem;
	}

	public void setmNavigationItem(int mNavigationItem) {
		this.mNavigationItem = mNavigationItem;
	}
	
	public int getmSortItem() {
		return mSortItem;
	}

	public void setmSortItem(int mSortItem) {
		this.mSortItem = mSortItem;
	}	
	
	public int getmListPosition() {
		return mListPosition;
	}

	public void setmListPosition(int mListPosition) {
		this.mListPosition = mListPosition;
	}

	/** Retain this fragment across activity re-creation. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		setRetainInstance(true);
	}
}
