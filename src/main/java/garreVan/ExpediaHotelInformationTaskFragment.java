package garreVan;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.advertising.Expedia;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Retained fragment with no UI that runs the hotel-information download and reports to its
 * Activity, which must implement ExpediaHotelInformationTaskCallbacks.
 */
public class ExpediaHotelInformationTaskFragment extends Fragment {
		private static final String TAG = ExpediaHotelInformationTaskFragment.class.getSimpleName();
		

        /**
         * Callback interface through which the fragment reports the task's
         * results back to the Activity.
         */
        public interface ExpediaHotelInformationTaskCallbacks {
        	/**
        	 * Receives an ArrayList holding the downloaded JSONObject (or null) at index 0 and the
        	 * ExpediaHotel at index 1.
        	 */
        	public void ExpediaHotelInformationOnPostExecute(Object getPlaceDetailsResults);
        }

        private ExpediaHotelInformationTaskCallbacks mCallbacks;
        private ExpediaHotelInformationTask mTask;
        private ExpediaHotel mExpediaHotel;
        private int mHotelID;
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
            mCallbacks = (ExpediaHotelInformationTaskCallbacks) activity;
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
                   
            // Arguments come from newInstance; creating the fragment without them makes
            // getArguments() null here.
            mHotelID = getArguments().getInt("hotelID");
            
            mExpediaHotel = getArguments().getParcelable("expediaHotel");

            // Create and execute the background task.
            mTask = new ExpediaHotelInformationTask();
            // Because the instance is retained, onCreate runs once, so a configuration change does
            // not start a second download.
            mTask.execute(mExpediaHotel);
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
         * The bundle keys must match the ones read back in onCreate.
         */
        public static ExpediaHotelInformationTaskFragment newInstance(int ID, ExpediaHotel mEH) {
        	
        	ExpediaHotelInformationTaskFragment frag = new ExpediaHotelInformationTaskFragment();
        	
        	Bundle b = new Bundle();
        	
        	b.putInt("hotelID",ID);
        	
        	b.putParcelable("expediaHotel", mEH);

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

			// Cancelling here keeps a finished download from reporting after the fragment is gone.
			canceltask();
		}

        /**
         * Downloads the hotel images information when the hotel has no photos yet
         * and passes the result together with the hotel back to the Activity.
         */
        private class ExpediaHotelInformationTask extends AsyncTask<Object, Void, JSONObject> {
        
            
            ExpediaHotelInformationTask () {
            	super();
            }
            
            
        	// Actual download method, run in the task thread
            @Override
            protected JSONObject doInBackground(Object...oIn) {
            	
            	JSONObject object = null;

            	try {
                	// Expects exactly one argument, the ExpediaHotel; a wrong type ends in the
                	// catch below.
                	ExpediaHotel eh = (ExpediaHotel)oIn[0];

                	// Only hotels with no photos are downloaded; otherwise the callback receives a
                	// null JSONObject. A null photo array throws here and is caught.
                	if(eh.getPhotos().length == 0) {
                    	object = Expedia.downloadHotelInformation(eh.getmHotelId(), "HOTEL_IMAGES");
                	}                	
                } catch (Exception e) {
        			// Errors are reported and swallowed, so the callback still runs with a null
        			// result.
        			GoogleAnalytics.trackException(getActivity(), false, e);
        			Logger.e(getActivity(), getResources().getString(R.string.place_radar_error), e);
                }

                return object;
            }


            // Before starting background thread
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            // Method which calls back to the main activity after task finishes
            @Override
            protected void onPostExecute(JSONObject result) {
            	super.onPostExecute(result);
            	
            	// Don't want this running if it has been killed
            	if(!isCancelled()) {
            		ArrayList<Object> al = new ArrayList<Object>();
            		
            		// The receiver reads the list by position: result first, hotel second.
            		al.add(result);
            		
            		al.add(mExpediaHotel);
            		
            		// Runs on the main thread, after doInBackground returns.
            		mCallbacks.ExpediaHotelInformationOnPostExecute(al);
           		}
            }
        }
}
