package garreVan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Retained fragment with no UI that loads place details and reports the updated Place to its
 * Activity, which must implement PlaceDetailsTaskCallbacks.
 */
public class PlaceDetailsTaskFragment extends Fragment {
	
		   	private static final String TAG = PlaceDetailsTaskFragment.class.getSimpleName(); 
	
	        /**
	         * Callback interface through which the fragment reports the task's
	         * results back to the Activity.
	         */
	        public static interface PlaceDetailsTaskCallbacks {
	        	/**
	        	 * Receives the Place, or null when no data came back from the background step.
	        	 */
	        	public void PlaceDetailsOnPostExecute(Object getPlaceDetailsResults);
	        }

	        private PlaceDetailsTaskCallbacks mCallbacks;
	        private PlaceDetailsTask mTask;
	        private Place mPlace;
	        private String mURL;
	        private boolean DEBUG;

	        /**
	         * Hold a reference to the parent Activity so we can report the task's
	         * results. The Android framework will pass us a reference to the
	         * newly created Activity after each configuration change.
	         */
	        @Override
	        public void onAttach(Activity activity) {
	            super.onAttach(activity);
	            // Throws ClassCastException if the Activity does not implement the callbacks
	            // interface.
	            mCallbacks = (PlaceDetailsTaskCallbacks) activity;
	        }
	        
	        /**
	         * This method will only be called once when the retained Fragment is first
	         * created.
	         */
	        @Override
	        public void onCreate(Bundle savedInstanceState) {
	            super.onCreate(savedInstanceState);
	            
	            // Retain this fragment across configuration changes.
	            setRetainInstance(true);
	                   
	            mURL = getArguments().getString("mURL");
	            
	            mPlace = getArguments().getParcelable("place");
	            
	            // DEBUG decides whether background failures are reported at all.
	            DEBUG = getArguments().getBoolean("debug");

	            // Create and execute the background task.
	            mTask = new PlaceDetailsTask();
	            // Parameter order matters: doInBackground reads the URL at index 0 and the Place
	            // at index 1.
	            mTask.execute(mURL, mPlace);
	        }

	        /**
	         * Set the callback to null so we don't accidentally leak the Activity
	         * instance.
	         */
	        @Override
	        public void onDetach() {
	            super.onDetach();
	            mCallbacks = null;
	        }
	        
	        /**
	         * DEBUG is unboxed by putBoolean, so passing null throws NullPointerException.
	         */
	        public static PlaceDetailsTaskFragment newInstance(String mURL, Place mPlace, Boolean DEBUG) {

	        	PlaceDetailsTaskFragment frag = new PlaceDetailsTaskFragment();
	        	
	        	Bundle b = new Bundle();
	        	
	        	b.putString("mURL",mURL);
	        	
	        	b.putParcelable("place", mPlace);
	        	
	        	b.putBoolean("debug", DEBUG);

	        	frag.setArguments(b);
	        	
	        	return frag;
	        }
	        
	        public void canceltask() {
				try {
					if(mTask != null) {
						// A FINISHED task is left alone; cancel(true) may interrupt the running
						// download thread.
						if(mTask.getStatus() == AsyncTask.Status.RUNNING || mTask.getStatus() == AsyncTask.Status.PENDING) {
							mTask.cancel(true);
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

				// Cancelling here keeps a late result from reaching an Activity that is gone.
				canceltask();
			}

	        /**
	         * Loads the place details JSON (cached or downloaded), parses photos and
	         * reviews into the Place and passes the Place back to the Activity.
	         */
	        public class PlaceDetailsTask extends AsyncTask<Object, Integer, ArrayList> {
	        	    	
	            String data=null;
	        	
	            public PlaceDetailsTask() {
	            	super();
	            }
	            
	        	@Override
	            protected ArrayList doInBackground(Object... params) {
	           	
	           	ArrayList ret = new ArrayList();
	           	try{
	                   String url = (String) params[0];
	                Place place = (Place)params[1];
	                
	                // JSON already stored on the Place is reused, which avoids the network call.
	                if(place.getmDetailsJSON() != null) {
	                	data = place.getmDetailsJSON();
	                } else {
	                	// Fetching the data from web service
	                	data = Web.downloadUrl(url);
	                }
	                
	                // Both entries are added only if nothing above threw; on failure the list
	                // stays empty.
	                ret.add(data);
	                ret.add(place);
	           	} catch (Exception e) {
	           		// Without DEBUG, failures leave no trace apart from the empty result.
	           		if(DEBUG) {
	           			GoogleAnalytics.trackException(getActivity(), false, e);
	           			Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
	           		}
	           	}
	                return ret;
	            }


	            // Method which calls back to the main activity after task finishes
	            @Override
	            protected void onPostExecute(ArrayList result) {
	              	super.onPostExecute(result);
	               	
	               	// Don't want this running if it has been killed
	               	if(!isCancelled()) {

	               	    Place place = null;
	               	    
	               			try {	
		               		   	if(result != null) {
		               		   		// Two entries mean the load step succeeded; anything else
		               		   		// sends null to the callback.
		               		   		if(result.size() == 2) {
		               			    	
		               			        /*	Create a JSONObject from the place details JSON	
		               			    			- Get the original Place object
		               			    			- Add the JSON string to the Place
		               			    			- Parse the photos and reviews
		               			    	*/
		               			    	String JSON = (String) result.get(0);
		               			    	place = (Place) result.get(1);
		               			    	JSONObject JSONPlaceDetails;
		               			    	// Returning from the catch below still runs the finally,
		               			    	// so the Place is delivered with its details unparsed.
		               			    	try {
		               			    		JSONPlaceDetails = new JSONObject(JSON);
		               			    	} catch (JSONException e) {
		               			    		// Unparseable details are passed on without being reported
		               			    		return;
		               			    	}
		               			   		// Photos and reviews are parsed only for status "OK". A
		               			   		// missing status key throws JSONException, which is
		               			   		// reported below while the Place is still delivered.
		               			   		if(JSONPlaceDetails.get("status").toString().equals("OK")) {
		               			   			place.setmDetailsJSON(JSON);
		               			   			place.populatePhotos();
		               			   			place.populateReviews();
		               				   		// Replaces the raw text with the parsed object's
		               				   		// compact serialisation.
		               				   		place.setmDetailsJSON(JSONPlaceDetails.toString());
		               			   		}		               			   		
		               		   		}
		               		   	}       	
		               		} catch (JSONException e) {
		               			GoogleAnalytics.trackException(getActivity(), false, e);
		               			Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
		               		} finally {
		               			// Runs whether parsing succeeded, failed or returned early, as
		               			// long as the task was not cancelled.
		               			mCallbacks.PlaceDetailsOnPostExecute(place);
		               		}
		            }
	           }
	            
	            /**
	             * Nothing is reported on cancellation, so a cancelled task never reaches the
	             * callback.
	             */
	            @Override
	            protected void onCancelled() {
	                super.onCancelled();
	            }   
	        }
}
