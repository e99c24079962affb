package com.aldetor.placeradar;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldetor.placeradar.Util.Dialogs;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.graphics.Util;
import com.aldetor.placeradar.maputils.DistanceUnits;
import com.aldetor.placeradar.maputils.FromTo;
import com.aldetor.placeradar.maputils.JourneyDetails;
import com.aldetor.placeradar.placeDetails.ImageDownloadTask;
import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Fills a marker's info window from the Place stored in MainActivity.mPlaces under the marker id.
 * Context() must be given a MainActivity.
 */
public class MapsInfoWindow implements GoogleMap.InfoWindowAdapter {

	Context mContext;
	HashMap<String,String> mPlace;
	
	 public void Place(HashMap<String,String> place) {
	        mPlace = place;
	 }
	 
	public void Context(Context context) {
		mContext = context;
		
	}
	
	
	@Override
	public View getInfoWindow(Marker marker) {
	    // Returning null keeps the map's default window frame, and the map then asks
	    // getInfoContents for the inner view.
	    return null;
	}

	@Override
	public View getInfoContents(Marker marker) {
		
		// This cast is outside the try blocks, so a context that is not a MainActivity throws out
		// of this method.
		final MainActivity activity = (MainActivity) mContext;
		Place place;
		final int viewSelected = activity.getSupportActionBar().getSelectedNavigationIndex();
		
		final LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	 	View v = inflater.inflate(R.layout.mapsinfowindow, null);
	 
	 	TextView tvName = (TextView) v.findViewById(R.id.tv_name);
	 	TextView tvVicinity = (TextView) v.findViewById(R.id.tv_vicinity);
	 	TextView tvDistance = (TextView) v.findViewById(R.id.tv_distance);
	 	TextView tvRatingLabel = (TextView) v.findViewById(R.id.tv_rating_label);
	 	RatingBar rbRating = (RatingBar) v.findViewById(R.id.rb_rating);
	 	ImageView ivPhoto;
		
		try {
			try {
		
			LatLng location = marker.getPosition();
		 	
			// Location markers carry their label in the snippet and have no Place entry, so only
			// the name is shown.
			if (marker.getSnippet().startsWith("Custom Location") || marker.getSnippet().startsWith("Last Known Location")){
				tvName.setText(marker.getSnippet());
				tvRatingLabel.setVisibility(View.GONE);
				rbRating.setVisibility(View.GONE);
			} else {
		 	
		 	place = activity.mPlaces.get(marker.getId());
		 	
		 	ExpediaHotel expediaHotel = null;
	    	// Any place typed "hotel" must be an ExpediaHotel. Otherwise the cast throws and the
	    	// outer catch returns a half-filled window.
	    	if (place.getmPlaceTypes().equalsIgnoreCase("hotel")){
		 		expediaHotel = (ExpediaHotel) place;
		 	}
		 	
		 	tvName.setText(place.getPlaceName());
		 	
		 	if (place.getVicinity() != null){
		 		tvVicinity.setText(place.getVicinity());
		 		tvVicinity.setVisibility(View.VISIBLE);
		 	}
		 	
		 	//Calculate the distance to the place from our location
		 	LatLng placeLatLng = new LatLng(place.getLat(),place.getLng());
		 	// getmDistanceUnit() is an index into DistanceUnits.values(), so it must stay within
		 	// the enum's range.
		 	JourneyDetails jd = FromTo.distanceTo(new LatLng(activity.mLatitude,activity.mLongitude), placeLatLng, DistanceUnits.values()[place.getmDistanceUnit()]);
		 	if (jd.getmDistance() > 0f) {//0 means not available so don't display
		 		if (jd.getmUnit() == DistanceUnits.Kilometers || jd.getmUnit() == DistanceUnits.Miles) { //round to 1 decimal place
	 		    	// "###.#" keeps at most one decimal, e.g. 12.34 becomes "12.3" and 5.0 becomes
	 		    	// "5".
	 		    	DecimalFormat df = new DecimalFormat("###.#");
	 		    	tvDistance.setText(df.format(jd.getmDistance()) + " " + jd.getmUnit().toString());
		 		} else {
		 			// Other units show whole numbers, e.g. 87.6 becomes 88.
		 			tvDistance.setText(Math.round(jd.getmDistance()) + " " + jd.getmUnit().toString());
		 		}
		 	} else { //No distance could be calculated so hide the field
		 		tvDistance.setVisibility(View.GONE);
		 	}
		 	
		 	
		 	Photo[] photos = place.getPhotos();
		 	
		 	//Photo must be scaled back for use within an info window as screen budget is limited
		 	DisplayMetrics dm = ((PlaceRadarApp) activity.getApplication()).getgDM();
		 	final int scaleDown = activity.getResources().getInteger(R.integer.infoWindowPhotoScaleDown);
		 	// This is integer division before rounding, e.g. 1080 / 4 gives 270, so Math.round has
		 	// no fraction left to round.
		 	final int maxWidth = Math.round(dm.widthPixels / scaleDown);
		 	final int maxHeight = Math.round(dm.heightPixels / scaleDown);
		 	
		 	//continue if the first navigation view is selected, there is a photo or an expedia thumbnail, and the user wants to see them
		 	if (viewSelected == 0 && (photos.length > 0 || (expediaHotel != null && expediaHotel.getmThumbNailUrl() != null)) 
		 	        && Photo.settingsDownloadPhoto(activity.mSettings, activity.getString(R.string.show_info_window_pics))) {
		 	    
		 		ivPhoto = (ImageView) v.findViewById(R.id.iv_photo);
		 		
		 		//Maximum scale is 2x for Expedia images and 3x for Google photos
		 		float maxScale;
		 		if (place.getmPlaceTypes().equalsIgnoreCase("hotel")){
		 			maxScale = 2f;
		 		} else {
		 			maxScale = 3f;
		 		}
		 		
		 	    
		 	    //Get image (photo or expedia thumbnail)
		 	    ImageDownloadTask iWID = new ImageDownloadTask(mContext);
		 	    Bitmap bitmap = null;
		 	    
		 	    String url;
		 	    if (expediaHotel != null) {
		 	    	url = mContext.getString(R.string.expediaImagesRootURL) + expediaHotel.getmThumbNailUrl();
		 	    } else {
		 	    	float scale = Util.GetScale(photos[0].getWidth(), photos[0].getHeight(), maxWidth, maxHeight);
		 	    	url = photos[0].BuildDownloadURL(Math.round(photos[0].getWidth()*scale), Math.round(photos[0].getHeight()*scale));
		 	    }
		 	    
		 	    Boolean showTimeoutMessage = false;
		 	    try {
		 	    	int timeOutSecs = activity.getResources().getInteger(R.integer.infoWindowTimeOutSecs);
		 	    	// The download is awaited here because the map draws the info window once as a
		 	    	// snapshot, and an image arriving later would not appear. The calling thread
		 	    	// blocks for up to timeOutSecs.
		 	    	bitmap = iWID.execute(url).get(timeOutSecs, TimeUnit.SECONDS);
				} catch (InterruptedException e) {
					EasyTracker easyTracker = EasyTracker.getInstance(mContext);
					easyTracker.send(MapBuilder.createException(new StandardExceptionParser(mContext, null) // Context and optional collection of package names  
																	// to be used in reporting the exception                                                                 
				                          .getDescription(Thread.currentThread().getName(), e), // The context name and the exception  
				                           false) // False indicates a non-fatal exception          
				                           	   .build());
					Logger.e(mContext, activity.getResources().getString(R.string.place_radar_error), e);
				} catch (ExecutionException e) {
					EasyTracker easyTracker = EasyTracker.getInstance(mContext);
					easyTracker.send(MapBuilder.createException(new StandardExceptionParser(mContext, null) // Context and optional collection of package names  
																	// to be used in reporting the exception                                                                 
				                          .getDescription(Thread.currentThread().getName(), e), // The context name and the exception  
				                           false) // False indicates a non-fatal exception          
				                           	   .build());
					Logger.e(mContext, activity.getResources().getString(R.string.place_radar_error), e);
				} catch (TimeoutException e) {
					EasyTracker easyTracker = EasyTracker.getInstance(mContext);
					easyTracker.send(MapBuilder.createException(new StandardExceptionParser(mContext, null) // Context and optional collection of package names  
																	// to be used in reporting the exception                                                                 
				                          .getDescription(Thread.currentThread().getName(), e), // The context name and the exception  
				                           false) // False indicates a non-fatal exception          
				                           	   .build());
					Logger.e(mContext, activity.getResources().getString(R.string.place_radar_error), e);
					// Only a timeout leads to a user message. Interruption and execution failures
					// are only logged and reported.
					showTimeoutMessage = true;
				}
		 		
		 	    // photo_timeout_message counts shown dialogs, so this appears at most once per
		 	    // MainActivity instance. It also needs the photo setting to be "true" or the
		 	    // settings map to be empty.
		 	    if (showTimeoutMessage && activity.photo_timeout_message == 0) {
		 	    	if (activity.mSettings != null) {
		 	    		if ((activity.mSettings.containsKey(activity.getString(R.string.show_info_window_pics)) && activity.mSettings.get(activity.getString(R.string.show_info_window_pics)).toString().equals("true")) || activity.mSettings.size() == 0) {
		 	    			Dialogs.msgbox("Photo Download Timeout", mContext.getString(R.string.photo_timeout_message), mContext);
		 	    			activity.photo_timeout_message++;
		 	    		}
		 	    	}
		 	    }
		 	    
		 	    if (bitmap != null) {
		 	    	
		 	    	if (expediaHotel != null) { //photo is an expedia hotel thumbnail, scale it to fit
		 	    		int widthHeight = mContext.getResources().getInteger(R.integer.expediaThumbnailWidthHeight);
		 	    		// The Expedia thumbnail is square, so one scale serves both sides, capped
		 	    		// at maxScale.
		 	    		float scale = Util.GetScale(widthHeight, widthHeight, maxWidth, maxHeight);
		 	    		if (scale > maxScale) scale = maxScale;
		 	    		Bitmap scaledbitmap = Bitmap.createScaledBitmap(bitmap, (int)(widthHeight*scale), (int)(widthHeight*scale), true);
		 	    		ivPhoto.setImageBitmap(scaledbitmap);
		 	        } else {
		 	        	ivPhoto.setImageBitmap(bitmap);
		 	        }
		 	    	
		 	    	ivPhoto.setVisibility(View.VISIBLE);
		 	    } else {
		 	    	ivPhoto.setVisibility(View.GONE);
		 	    }
		 	 	
		 	} 
		 	
		 	Float rating = null;
		 	if (place.getmPlaceTypes().equalsIgnoreCase("hotel")){
		 		// expediaHotel is non-null here because the same "hotel" test assigned it above.
		 		if (expediaHotel.getmHotelRating() != null) {
		 			rating = expediaHotel.getmHotelRating();
		 		}
		 	} else {
		 		if (place.getmGoogleRating() != null){
		 			rating = place.getmGoogleRating();
		 		}
		 	}
		 	
		 	// A missing or zero rating hides both the label and the bar.
		 	if (rating != null && rating > 0f) {
		 		tvRatingLabel.setVisibility(View.VISIBLE);
		 		rbRating.setVisibility(View.VISIBLE);
		 		rbRating.setRating(rating);
		 	} else {
		 		tvRatingLabel.setVisibility(View.GONE);
		 		rbRating.setVisibility(View.GONE);
		 	}
		 	
		 	
			}
		 }
		    catch (Exception ex) {
		    	
			    //Analytics
			    EasyTracker easyTracker = EasyTracker.getInstance(mContext);
			    easyTracker.send(MapBuilder.createException(new StandardExceptionParser(mContext, null) // Context and optional collection of package names  
																	   // to be used in reporting the exception                                                                 
				                      .getDescription(Thread.currentThread().getName(), ex), // The context name and the exception  
				                       false) // False indicates a non-fatal exception          
				                           	   .build());
			    
			    // Any failure above is reported as non-fatal and logged. The view is still
			    // returned with whatever was filled in before the error.
			    Logger.e(mContext, activity.getResources().getString(R.string.place_radar_error), ex);
			}
		} finally {
		}
	 	return v;
	}

}
