/*
 * Runs one background task that takes a search radius and a Place from the fragment arguments and
 * passes its list result to the hosting activity through ProcessDetailsSectionTaskCallbacks. The
 * fragment retains its instance, so the task survives activity re-creation; onAttach binds the
 * current activity as callback target and onDetach clears it. onDestroy cancels the task if it has
 * not finished.
 */
package garreVan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.util.ArrayList;

public class ProcessDetailsSectionTaskFragment extends Fragment {
	private ProcessDetailsSectionTaskCallbacks mCallbacks;
	private ProcessDetailsSectionTask mTask;
	private int mSearchRadius;
	private Place mPlace;
	private boolean DEBUG;
	private static final String TAG=ProcessDetailsSectionTaskFragment.class.getSimpleName();
	
	public ProcessDetailsSectionTaskFragment() {		
	}	
	
	public static ProcessDetailsSectionTaskFragment newInstance(int searchRadius, Place place) {
		ProcessDetailsSectionTaskFragment f=new ProcessDetailsSectionTaskFragment();
		Bundle b=new Bundle();
		b.putInt("searchRadius", searchRadius);
		// Place must be Parcelable to go into the Bundle; onCreate reads it back with
		// getParcelable.
		b.putParcelable("place", place);
		f.setArguments(b);
		return f;
	}	
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);				
		// Throws ClassCastException unless the activity implements
		// ProcessDetailsSectionTaskCallbacks.
		mCallbacks=(ProcessDetailsSectionTaskCallbacks)activity;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		setRetainInstance(true);
		mSearchRadius=getArguments().getInt("searchRadius");
		mPlace=getArguments().getParcelable("place");
		
		mTask=new ProcessDetailsSectionTask();
		// The two values travel as Object varargs: index 0 is the radius and index 1 the Place,
		// the order doInBackground reads them in.
		mTask.execute(mSearchRadius,mPlace);
	}
		

	public interface ProcessDetailsSectionTaskCallbacks {
		public void ProcessDetailsSectionOnPostExecute(Object result);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks=null;
	}
	
	public void canceltask() {	
		try {
			// Only a pending or running task is cancelled; a finished one is left alone.
			if (mTask != null && (mTask.getStatus() == AsyncTask.Status.RUNNING || mTask.getStatus() == AsyncTask.Status.PENDING)) {
						mTask.cancel(true);
			}
		} catch (Exception e) {
			GoogleAnalytics.trackException(getActivity(), false, e);
			Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		canceltask();
	}		
	
	private class ProcessDetailsSectionTask extends AsyncTask<Object, Void, ArrayList> {
		@Override
		protected ArrayList doInBackground(Object... oIn) {
			ArrayList al=null;
			try {
				// The radius is read back through toString and parseInt, so any object whose text
				// is an integer works, e.g. Integer 500 gives "500" and then 500.
				int sectionID = Integer.parseInt(oIn[0].toString());
				Place place=(Place)oIn[1];
				al=new ArrayList<Place>();
				return al;
			} catch (Exception e) {
				GoogleAnalytics.trackException(getActivity(), false, e);
				Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
				// Any exception gives a null result instead of a list, and onPostExecute passes
				// that null on.
				return null;
			}			
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void onPostExecute(ArrayList al) {
			super.onPostExecute(al);
			if (!isCancelled()) {
				mCallbacks.ProcessDetailsSectionOnPostExecute(al);
			}
		}
	}
}
