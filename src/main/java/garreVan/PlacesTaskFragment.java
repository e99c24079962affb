/*
 * Fetches places in the background and hands the parsed list to the hosting activity through
 * PlacesTaskCallbacks. onCreate reads the URL from the arguments and picks one of two chains by a
 * substring of it: a download task whose onPostExecute starts a parser task, whose onPostExecute
 * delivers the list. The fragment retains its instance, so a chain keeps running across activity
 * re-creation while onAttach and onDetach swap the callback target. onDestroy cancels the
 * first-stage task through canceltask.
 */
package garreVan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.advertising.Expedia;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.helper.PlaceJSONParser;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlacesTaskFragment extends Fragment {
	private PlacesTaskCallbacks mCallbacks;
	/**
	 * Holds either a PlacesTask or an ExpediaPlacesTask, hence the Object type and the instanceof
	 * checks and casts in canceltask; stays null when the URL matches neither branch in onCreate.
	 */
	private Object mTask;
	private String mURL;
	private boolean DEBUG;
	private static final String TAG=PlacesTaskFragment.class.getSimpleName();
	
	public PlacesTaskFragment() {		
	}
	
	/**
	 * onCreate reassigns mURL from the arguments, so a value set here before onCreate is replaced.
	 */
	public void setmURL(String mURL) {
		this.mURL = mURL;
	}
	
	public static PlacesTaskFragment newInstance(String mURL, Boolean debug) {
		PlacesTaskFragment f=new PlacesTaskFragment();
		Bundle b=new Bundle();
		b.putString("mURL", mURL);
		b.putBoolean("debug", debug);
		f.setArguments(b);
		return f;
	}
	
	@Override
	public void onAttach(Activity activity){
		super.onAttach(activity);				
		// The host activity must implement PlacesTaskCallbacks or this cast throws
		// ClassCastException; after re-creation the new activity is bound here, so results go to
		// whichever activity is attached when parsing ends.
		mCallbacks=(PlacesTaskCallbacks)activity;
	}	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);   
		// A retained instance skips onCreate on re-creation, so the task below starts once per
		// fragment rather than once per activity.
		setRetainInstance(true);
		mURL=getArguments().getString("mURL");
		DEBUG=getArguments().getBoolean("debug");
		// Example: a URL containing googleapis runs PlacesTask then ParserTask; one containing
		// api.ean.com runs ExpediaPlacesTask then ExpediaParserTask; any other URL starts nothing,
		// so no callback fires.
		if (mURL.contains("googleapis")) {
			mTask=new PlacesTask();
			((PlacesTask)mTask).execute(mURL);
		} else if (mURL.contains("api.ean.com")) {
			mTask=new ExpediaPlacesTask();
			((ExpediaPlacesTask)mTask).execute(mURL);			
		}
	}
		

	public interface PlacesTaskCallbacks {
		public void PlacesOnPostExecute(ArrayList<Object> results);
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks=null;
	}
	
	public void canceltask() {
		try {
			if (mTask instanceof ExpediaPlacesTask) {
				// Only a pending or running first-stage task is cancelled; cancel(true) may
				// interrupt the worker thread, and a cancelled AsyncTask skips onPostExecute, so
				// its parser task is never started.
				if (mTask != null && (((ExpediaPlacesTask) mTask).getStatus() == AsyncTask.Status.RUNNING || ((ExpediaPlacesTask) mTask).getStatus() == AsyncTask.Status.PENDING)) {
					((ExpediaPlacesTask) mTask).cancel(true);
				}
			} else {
				if (mTask != null && (((PlacesTask) mTask).getStatus() == AsyncTask.Status.RUNNING || ((PlacesTask) mTask).getStatus() == AsyncTask.Status.PENDING)) {
					((PlacesTask) mTask).cancel(true);
				}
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
	
	private class PlacesTask extends AsyncTask<String, Integer, String> {
		String data = null;

		@Override
		protected String doInBackground(String... url) {
			try {
				// When the download throws, data stays null, and that null is what reaches
				// ParserTask.
				data = Web.downloadUrl(url[0]);
			} catch (Exception e) {
				GoogleAnalytics.trackException(getActivity(), false, e);
				Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
			}
			return data;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			// onPostExecute runs on the UI thread, so parsing is handed to a second task whose
			// doInBackground runs off it.
			ParserTask parserTask = new ParserTask();

			parserTask.execute(result);
		}
	}

	private class ParserTask extends
			AsyncTask<String, Integer, ArrayList<Object>> {

		JSONObject jObject;

		@Override
		protected ArrayList<Object> doInBackground(String... jsonData) {

			ArrayList<Object> results = new ArrayList<Object>();
			PlaceJSONParser placeJsonParser = new PlaceJSONParser();

			try {
				jObject = new JSONObject(jsonData[0]);
				// results is reassigned only on success; a null or malformed download throws and
				// leaves the empty list, so the callback gets an empty list, not null.
				results = placeJsonParser.parse(jObject);

			} catch (Exception e) {
				GoogleAnalytics.trackException(getActivity(), false, e);
				Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
			}
			return results;
		}

		@Override
		protected void onPostExecute(ArrayList<Object> results) {
			// A fragment detached meanwhile (its activity left) has no callbacks to hand on to.
			if (!isCancelled() && mCallbacks != null) {
				mCallbacks.PlacesOnPostExecute(results);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
	
	private class ExpediaPlacesTask extends AsyncTask<String, Integer, JSONArray> {
		JSONArray data = null;

		@Override
		protected JSONArray doInBackground(String... url) {
			try {
				data = Expedia.callExpediaAPI(url[0]);
			} catch (Exception e) {
				GoogleAnalytics.trackException(getActivity(), false, e);
				Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
			}
			return data;
		}

		@Override
		protected void onPostExecute(JSONArray result) {
			super.onPostExecute(result);

			ExpediaParserTask parserTask = new ExpediaParserTask();

			parserTask.execute(result);
		}
	}
	

	private class ExpediaParserTask extends
			AsyncTask<JSONArray, Integer, ArrayList<ExpediaHotel>> {

		JSONObject jObject;

		@Override
		protected ArrayList<ExpediaHotel> doInBackground(JSONArray... hotelJSONArray) {

			ArrayList<ExpediaHotel> results = new ArrayList<ExpediaHotel>();
			PlaceJSONParser placeJsonParser = new PlaceJSONParser();

			try {				
				// A null array from the first stage skips parsing and yields the empty list
				// created above.
				if (hotelJSONArray[0]!=null) {
					results=Expedia.generateHotelArray(hotelJSONArray[0]);
				}
			} catch (Exception e) {
				GoogleAnalytics.trackException(getActivity(), false, e);
				Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
			}
			return results;
		}

		@SuppressWarnings("rawtypes")
		@Override
		protected void onPostExecute(ArrayList results) {
			if (!isCancelled() && mCallbacks != null) {
				mCallbacks.PlacesOnPostExecute(results);
			}
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();
		}
	}
}
