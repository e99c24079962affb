/*
 * Supplies a place's details JSON on a background thread, using the copy already cached on the
 * Place or downloading it from the given URL. Back on the UI thread it stores the JSON on the
 * place, fills its photos and reviews, and hands the place to the listener. Execute with a URL
 * string followed by the Place, and set the context first because error reporting reads it.
 */
package com.aldetor.placeradar.placeDetails;

import android.content.Context;
import android.os.AsyncTask;

import com.aldetor.placeradar.Interfaces.OnTaskCompleted;
import com.aldetor.placeradar.R;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsTask extends AsyncTask<Object, Integer, ArrayList> {

	String data = null;
	private OnTaskCompleted listener;
	Context mainActivityContext;

	public PlaceDetailsTask(OnTaskCompleted listener) {
		this.listener = listener;
	}

	public Context getMainActivityContext() {
		return mainActivityContext;
	}

	public void setMainActivityContext(Context mainActivityContext) {
		this.mainActivityContext = mainActivityContext;
	}

	protected ArrayList doInBackground(Object... params) {
		
		// The result is [data, place]; if the download throws it stays empty, and onPostExecute
		// then skips parsing.
		ArrayList ret = new ArrayList();
		try {

			String url = (String) params[0];
			Place place = (Place) params[1];
			
			// Reuse cached details, otherwise download them
			if (place.getmDetailsJSON() != null) {
				data = place.getmDetailsJSON();
			} else {
				data = Web.downloadUrl(url);
			}

			ret.add(data);
			ret.add(place);
		} catch (Exception e) {
			// The context must already be set, or this call throws inside the catch.
			Logger.e(getMainActivityContext(), getMainActivityContext()
					.getResources()
					.getString(R.string.place_radar_info), e);
		}

		return ret;
	}

	// Executed after the complete execution of doInBackground() method
	@SuppressWarnings("unchecked")
	protected void onPostExecute(ArrayList result) {
		Place place = null;
		super.onPostExecute(result);
		try {
			if (result != null && result.size() == 2) {
				String json = (String) result.get(0);
				place = (Place) result.get(1);

				JSONObject root = new JSONObject(json);
				if (root.get("status").toString().equals("OK")) {
					// The JSON is stored before populating because both populate methods parse the
					// stored copy.
					place.setmDetailsJSON(json);
					place.populatePhotos();
					place.populateReviews();

					place.setmDetailsJSON(root.toString());
				}
			}
		} catch (JSONException e) {

			EasyTracker easyTracker = EasyTracker
					.getInstance(mainActivityContext);
			easyTracker
					.send(MapBuilder
							.createException(
									new StandardExceptionParser(
											getMainActivityContext(), null) 
											.getDescription(Thread
													.currentThread().getName(),
															e),
									false) // Set to true for fatal errors.
									.build());
			Logger.e(
					getMainActivityContext(),
					getMainActivityContext().getResources().getString(
							R.string.place_radar_error), e);

		} finally {
			// Runs even when parsing fails, so the listener can get null when the result was
			// incomplete.
			listener.onTaskCompleted(place);
		}
	}
}
