/*
 * Turns a list of Place objects into place_list_item rows. getView reuses a recycled row or
 * inflates one and keeps a ViewHolder in its tag. populateHolder then fills in the name, the
 * vicinity, the distance from the MainActivity's current latitude and longitude, a thumbnail
 * loaded by Picasso and the rating, and for hotels an average price. The context must be a
 * MainActivity, because populateHolder casts it and reads its location and settings. refreshData
 * swaps in a new result list.
 */
package com.aldetor.placeradar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.graphics.Util;
import com.aldetor.placeradar.maputils.DistanceUnits;
import com.aldetor.placeradar.maputils.FromTo;
import com.aldetor.placeradar.maputils.JourneyDetails;
import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.maps.model.LatLng;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PlaceListAdapter extends ArrayAdapter {
	/**
	 * Used for inflation, resources and Picasso, and cast to MainActivity for location and
	 * settings.
	 */
	private Context mContext;
	private boolean useList = true;
	private Target loadtarget;
	
	public PlaceListAdapter(Context context, int textViewResourceId, List objects) {
		super(context, textViewResourceId, objects);
		mContext = context;
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//get the property we are displaying
	    final Place place = (Place) getItem(position);
		
	    ViewHolder holder;
	    View viewToUse = null;
	    
	    // A null convertView means there is no row to recycle, so a fresh row gets a new holder in
	    // its tag. Recycled rows get their holder back from that tag.
	    if (convertView == null) {
	        final LayoutInflater inflater =
	            (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        viewToUse = inflater.inflate(R.layout.place_list_item, null);
	        holder = new ViewHolder();
			viewToUse.setTag(holder);
	    } else {
	        viewToUse = convertView;
			holder = (ViewHolder)convertView.getTag();
	    }
	    // The holder's views are looked up again on every call, so the holder only carries the
	    // references.
	    populateHolder(holder, viewToUse, place, position);
	    // The row id follows its current position, so a recycled row's id changes, e.g. from 2 to
	    // 9, when it is reused.
	    viewToUse.setId(position);
	    return (viewToUse);
		
	}
	
	/**
	 * Bundles a row's widgets; populateHolder refills every field on each bind.
	 */
	private class ViewHolder {
		TextView placeName;
		TextView vicinity;
		TextView distance;
		TextView rb_rating_label;
		RatingBar rb_rating;
		ImageView iv_photo;
		ImageView iv_fav;
		TextView avg_price_label;
		TextView avg_price;
	}
	
	private void populateHolder(ViewHolder holder, View viewToUse, Place place, int position) {
	        holder.placeName = (TextView)viewToUse.findViewById(R.id.tv_name);
		 	holder.vicinity = (TextView) viewToUse.findViewById(R.id.tv_vicinity);
		 	holder.distance = (TextView) viewToUse.findViewById(R.id.tv_distance);
		 	holder.rb_rating_label = (TextView) viewToUse.findViewById(R.id.tv_rating_label);
		 	holder.rb_rating = (RatingBar) viewToUse.findViewById(R.id.rb_rating);
		 	holder.iv_photo = (ImageView) viewToUse.findViewById(R.id.iv_photo);
		 	holder.iv_fav = (ImageView) viewToUse.findViewById(R.id.iv_fav);
		 	holder.avg_price_label = (TextView) viewToUse.findViewById(R.id.tv_avg_price_label);
			holder.avg_price = (TextView) viewToUse.findViewById(R.id.tv_avg_price);
	    	
	    	//reset values regardless of if we are using a convertview or inflating fresh for good measure
	    	holder.vicinity.setVisibility(View.GONE);
		 	// A recycled row may still show fields from an earlier place, so every optional field
		 	// is hidden and the photo shown before this place's data reveals what applies.
		 	holder.rb_rating_label.setVisibility(View.GONE);
		 	holder.rb_rating.setVisibility(View.GONE);
		 	holder.iv_photo.setVisibility(View.VISIBLE);
		 	holder.iv_fav.setVisibility(View.GONE);
		 	holder.avg_price_label.setVisibility(View.GONE);
		 	holder.avg_price.setVisibility(View.GONE);

		 	final MainActivity activity = (MainActivity) mContext;
		 	
		 	try {
		 	
			 	ExpediaHotel expediaHotel = null;
			 	// A case-insensitive "hotel" type means the place is cast to ExpediaHotel; a
			 	// failed cast lands in the catch below and leaves the row partly filled.
			 	if (place.getmPlaceTypes().equalsIgnoreCase("hotel")){
			 		expediaHotel = (ExpediaHotel) place;
			 	}
			 	
		 		holder.placeName.setText(place.getPlaceName());
			 	
			 	if (place.getVicinity() != null){
			 		holder.vicinity.setText(place.getVicinity());
			 		holder.vicinity.setVisibility(View.VISIBLE);
			 	}
			 	
			 	//Calculate the distance to the place from our location
			 	LatLng placeLatLng = new LatLng(place.getLat(),place.getLng());
			 	// The unit is chosen by the place's stored ordinal into DistanceUnits; an
			 	// out-of-range index throws into the catch.
			 	JourneyDetails jd = FromTo.distanceTo(new LatLng(activity.mLatitude,activity.mLongitude), placeLatLng, DistanceUnits.values()[place.getmDistanceUnit()]);
			 	if (jd.getmDistance() > 0f) {//0 means not available so don't display
			 		holder.distance.setVisibility(View.VISIBLE);
			 		// The "###.#" pattern keeps at most one decimal and drops a zero fraction,
			 		// e.g. 12.36 gives "12.4" and 2.04 gives "2". Other units round to whole
			 		// numbers, e.g. 347.6 gives "348".
			 		if (jd.getmUnit() == DistanceUnits.Kilometers || jd.getmUnit() == DistanceUnits.Miles) { //round to 1 decimal place
		 		    	DecimalFormat df = new DecimalFormat("###.#");
		 		    	holder.distance.setText(df.format(jd.getmDistance()) + " " + jd.getmUnit().toString());
			 		} else {
			 			holder.distance.setText(Math.round(jd.getmDistance()) + " " + jd.getmUnit().toString());
			 		}
			 	} else { //No distance could be calculated so hide the field
			 		holder.distance.setVisibility(View.GONE);
			 	}
			 	
			 	Photo[] photos = place.getPhotos();
			 	
			 	//Thumbnail scale, capped at 3x
			 	float expediaScale = Util.dpToPx(75, mContext) / 75;
			 	// Capping keeps each thumbnail side at or under 225 px.
			 	if (expediaScale > 3f) expediaScale = 3f;
			 	int thumbWidth = (int)(75*expediaScale);
			 	int thumbHeight = (int)(75*expediaScale);
			 	
			 	// The placeholder drawable is shown when there is neither a Google photo nor a
			 	// hotel thumbnail URL, or when the show_info_window_pics setting turns photo
			 	// downloads off.
			 	if ((photos.length <= 0 && (expediaHotel == null || expediaHotel.getmThumbNailUrl() == null)) 
			 	        		|| !Photo.settingsDownloadPhoto(activity.mSettings, activity.getString(R.string.show_info_window_pics))) { //so give user option not to download photos to save download bandwidth/time
			 		Picasso.with(getContext()).load(R.drawable.noimage_gs).into(holder.iv_photo);
			 	} else if (expediaHotel != null) {
			 		// The hotel thumbnail URL is the image root plus the thumbnail path, passed
			 		// through Web.serviceUrl. It is resized square, using the width dimen for both
			 		// sides.
			 		String url = Web.serviceUrl(mContext.getString(R.string.expediaImagesRootURL) + expediaHotel.getmThumbNailUrl());
			 		Picasso.with(getContext()).load(url).resizeDimen(R.dimen.expedia_listphoto_width, R.dimen.expedia_listphoto_width).into(holder.iv_photo);
			 	} else {
			 		// Only the first Google photo is used, requested at 75dp converted to pixels,
			 		// with no second size.
			 		String url = photos[0].BuildDownloadURL(Util.dpToPx(75, mContext), null);
			 		Picasso.with(getContext()).load(url).into(holder.iv_photo);
			 	}
			 	
			 	// Hotels take their hotel rating and other places their Google rating. A missing
			 	// or zero rating keeps the bar hidden.
			 	Float rating = null;
			 	if (place.getmPlaceTypes().equalsIgnoreCase("hotel")){
			 		if (expediaHotel.getmHotelRating() != null) {
			 			rating = expediaHotel.getmHotelRating();
			 		}
			 	} else {
			 		if (place.getmGoogleRating() != null){
			 			rating = place.getmGoogleRating();
			 		}
			 	}
			 	
			 	if (rating != null && rating > 0f) {
			 		holder.rb_rating_label.setVisibility(View.VISIBLE);
			 		holder.rb_rating.setVisibility(View.VISIBLE);
			 		holder.rb_rating.setRating(rating);
			 	} else {
			 		holder.rb_rating_label.setVisibility(View.GONE);
			 		holder.rb_rating.setVisibility(View.GONE);
			 	}
			 	
			 	// Invalid JSON throws into the catch, which skips the price block that follows.
			 	JSONObject jSON = new JSONObject(place.getJSON());
			 	String placeId;
			 	if (expediaHotel != null) {
			 		placeId = expediaHotel.getmHotelId().toString();
			 	} else {
			 		placeId = jSON.get("id").toString();
			 	}
			 	
			 	//Average of the low and high rate for expedia hotels
			 	if (expediaHotel != null && expediaHotel.getmLowRate() != null && expediaHotel.getmHighRate() != null 
			 			&& expediaHotel.getmRateCurrencyCode() != null) {
			 		// The mean of the high and low rates, truncated by intValue, e.g. 89.99 and
			 		// 120.50 give 105 and show as "USD 105". A result of zero or below shows
			 		// "Unknown".
			 		int rateVal = Float.valueOf((expediaHotel.getmHighRate().floatValue() + expediaHotel.getmLowRate().floatValue()) / 2f).intValue();
			 		String rateString = "Unknown";
			 		if (rateVal > 0) {
			 			rateString = expediaHotel.getmRateCurrencyCode() + " " + rateVal;
			 		}
			 		holder.avg_price.setText(rateString);
			 		holder.avg_price_label.setVisibility(View.VISIBLE);
			 		holder.avg_price.setVisibility(View.VISIBLE);
			 	}
			    }
		 	    catch (Exception ex) {
		 		    //Analytics
		 		    EasyTracker easyTracker = EasyTracker.getInstance(mContext);
		 		    // Reported to analytics as non-fatal, so one bad place does not stop the rest
		 		    // of the list from showing.
		 		    easyTracker.send(MapBuilder.createException(new StandardExceptionParser(mContext, null) // Context and optional collection of package names  
		 																	   // to be used in reporting the exception                                                                 
		 			                      .getDescription(Thread.currentThread().getName(), ex), // The context name and the exception  
		 			                       false) // False indicates a non-fatal exception          
		 			                           	   .build());
		 		    
		 		// The row keeps whatever was set before the failure, on top of the reset
		 		// visibility.
		 		Logger.e(mContext, activity.getResources().getString(R.string.place_radar_error), ex);
		 	}
		    
	}

	/**
	  * Used to refresh list elements when updating results.
	  * This should allow newly searched results to be shown to the user quickly. 
	  * @param arrayList Must be of Place objects
	  */
	public void refreshData(ArrayList arrayList){
	    // Empties the adapter, appends each item in list order, then asks the list to redraw.
	    // Items must be Place objects, since getView casts them.
	    this.clear();
	    for(int i = 0; i < arrayList.size(); i++){
	        this.add(arrayList.get(i));
	    }
	    this.notifyDataSetChanged();
	}
}
