/*
 * Holds one place's data (name, vicinity, coordinates, rating, photos, reviews) plus the raw
 * details JSON, and passes it between Android components as a Parcelable. Once the details JSON is
 * set, three methods read it on demand: populatePhotos and populateReviews fill the photo and
 * review arrays from its "result" object, and getAddress builds an Address from its address
 * components, falling back on the vicinity for the locality. Three nested comparators sort places
 * by rating, by distance from an origin or by mean hotel price, and each reverses its order for
 * descending. The parcel constructor must read fields in exactly the order writeToParcel writes
 * them.
 */
package com.aldetor.placeradar.placeDetails;

import android.location.Address;
import android.location.Location;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.helper.JsonHelper;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.android.gms.maps.model.LatLng;

import java.util.Comparator;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Place implements Parcelable {
	String mPlaceName ="";
	String mVicinity="";
	String mPlaceTypes;
	String mMarkerID;
	Photo[] mPhotos=new Photo[0];
	/**
	 * Starts as an empty array, not null, because populateReviews reads its length to decide
	 * whether to parse the details JSON.
	 */
	Review[] mReviews= new Review[0];
	Double mLat;
	Double mLng;
	Float mGoogleRating;
	String mJSON;
	/**
	 * Details response read by getAddress, populatePhotos and populateReviews; they expect a
	 * "status" key and a "result" object.
	 */
	String mDetailsJSON;
	int mDistanceUnit;
		
	public enum AscDesc {
		Asc,
		Desc
	}
	
	public Place(){
		
	}
	
	/**
	 * Any exception is swallowed, so a failed read leaves the remaining fields at their initial
	 * values rather than failing the unparcel.
	 */
	protected Place(Parcel in) {
		try {
			mJSON  = in.readString();
			mDetailsJSON = in.readString();
			mLat = in.readDouble();
			mLng = in.readDouble();
			mPlaceName = in.readString();
		    mVicinity = in.readString();
			mPhotos = in.createTypedArray(Photo.CREATOR);
			mReviews = in.createTypedArray(Review.CREATOR);
			mPlaceTypes = in.readString();
			mDistanceUnit = in.readInt();
			// A null rating was written as 0, so it comes back as 0 rather than null;
			// RatingComparator treats both the same.
			mGoogleRating = in.readFloat();
			mMarkerID = in.readString();
		} catch(Exception e) {
			
		}
	}

	public int getmDistanceUnit() {
		return mDistanceUnit;
	}

	public void setmDistanceUnit(int mDistanceUnit) {
		this.mDistanceUnit = mDistanceUnit;
	}

	public String getJSON() {
		return mJSON;
	}
	
	public String getmDetailsJSON() {
		return mDetailsJSON;
	}

	public void setmDetailsJSON(String mDetailsJSON) {
		this.mDetailsJSON = mDetailsJSON;
	}

	public void setJSON(String JSON) {
		this.mJSON = JSON;
	}

	public Photo[] getPhotos() {
		return mPhotos;
	}

	public void setPhotos(Photo[] photos) {
		this.mPhotos = photos;
	}

	public String getVicinity() {
		return mVicinity;
	}

	public void setVicinity(String vicinity) {
		this.mVicinity = vicinity;
	}

	public String getPlaceName() {
		return mPlaceName;
	}

	public void setPlaceName(String placeName) {
		this.mPlaceName = placeName;
	}

	public Double getLng() {
		return mLng;
	}

	public void setLng(Double lng) {
		this.mLng = lng;
	}

	public Double getLat() {
		return mLat;
	}

	public void setLat(Double lat) {
		this.mLat = lat;
	}

	public String getmPlaceTypes() {
		return mPlaceTypes;
	}

	public void setmPlaceTypes(String mPlaceTypes) {
		this.mPlaceTypes = mPlaceTypes;
	}

	public Review[] getReviews() {
		return mReviews;
	}

	public void setReviews(Review[] reviews) {
		this.mReviews = reviews;
	}

	public Float getmGoogleRating() {
		return mGoogleRating;
	}

	public void setmGoogleRating(Float mGoogleRating) {
		this.mGoogleRating = mGoogleRating;
	}

	public String getmMarkerID() {
		return mMarkerID;
	}

	public void setmMarkerID(String mMarkerID) {
		this.mMarkerID = mMarkerID;
	}

	
	@Override
	public int describeContents() {
		return 0;
	}


	/**
	 * The order of writes is the parcel format; adding a field means adding it at the same
	 * position in the parcel constructor. The coordinates are unboxed here, so they must be set
	 * before a place is parceled.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		try {
			dest.writeString(mJSON );
			dest.writeString(mDetailsJSON);
			dest.writeDouble(mLat );
			dest.writeDouble(mLng);
			dest.writeString(mPlaceName);
			dest.writeString(mVicinity);
			dest.writeTypedArray(mPhotos, 0);
			dest.writeTypedArray(mReviews, 0);
			dest.writeString(mPlaceTypes);
			dest.writeInt(mDistanceUnit);
			// A parcel float cannot hold null, so a missing rating is written as 0.
			dest.writeFloat(mGoogleRating==null?0:mGoogleRating);
			dest.writeString(mMarkerID);
		} catch(Exception e) {
			Logger.LogE(e);
		}
	}
	
	public static final Parcelable.Creator<Place> CREATOR = new Parcelable.Creator<Place>() {
        @Override
		public Place createFromParcel(Parcel in) {
            return new Place(in);
        }

        @Override
		public Place[] newArray(int size) {
            return new Place[size];
        }
    };	
    
	/**
	 * Sorts by rating, with unrated places last in both directions: ascending turns 0 into
	 * Float.MAX_VALUE, and descending leaves 0 as the smallest value. For example, ratings 4.5, 0
	 * and 3.0 sort ascending as 3.0, 4.5, 0 and descending as 4.5, 3.0, 0.
	 */
	public static class RatingComparator implements Comparator<Place>{
		private LatLng mOrigin;
		private AscDesc ad;
		public RatingComparator(AscDesc ad){
			this.ad = ad;

			
		}
		@Override
		public int compare(Place p1, Place p2) {
					
			Float rat1;
			Float rat2;
	
			// Only p1's type is checked but p2 is cast too, so the list must not mix hotels with
			// other places.
			if(p1 instanceof ExpediaHotel) {
				rat1 = ((ExpediaHotel)p1).getmHotelRating();
				rat2 = ((ExpediaHotel)p2).getmHotelRating();
			} else {
				Float temp = p1.getmGoogleRating();
				// A null Google rating counts as 0, which makes the place unrated for the rules
				// below.
				rat1 = temp==null?0:p1.getmGoogleRating();
				
				temp = p2.getmGoogleRating();
				rat2 = temp==null?0:p2.getmGoogleRating();
			}
			
			//Unrated places go last when ascending
			if(ad==AscDesc.Asc && rat1==0)
				rat1=Float.MAX_VALUE;
			
			if(ad==AscDesc.Asc && rat2==0)
				rat2=Float.MAX_VALUE;
			
			
			int ret = rat1.compareTo(rat2);
			// Negating the result flips the order for descending sorts.
			ret = ad==AscDesc.Desc?ret*-1:ret;
			
			return ret;
		}
		
	}
	
	/**
	 * Sorts by straight-line distance in metres from the origin. Location.distanceBetween writes
	 * that distance into element 0 of the array it is given. For example, places 200 m and 50 m
	 * away sort ascending as 50, 200, and descending as 200, 50.
	 */
	public static class DistanceComparator implements Comparator<Place>{
		private LatLng mOrigin;
		private AscDesc ad;
		public DistanceComparator(LatLng origin,AscDesc ad){
			mOrigin=origin;
			this.ad = ad;
			
		}
		@Override
		public int compare(Place p1, Place p2) {
			// The getters are unboxed into LatLng, so both places need coordinates.
			LatLng location1 = new LatLng(p1.getLat(),p1.getLng());
			LatLng location2 = new LatLng(p2.getLat(),p2.getLng());
			
			float[] distance1 = new float[1];
			Location.distanceBetween(mOrigin.latitude, mOrigin.longitude, location1.latitude, location1.longitude, distance1);
			float[] distance2 = new float[1];
			Location.distanceBetween(mOrigin.latitude, mOrigin.longitude, location2.latitude, location2.longitude, distance2);
			
			int ret=0;
			if(distance1[0] < distance2[0])
				ret=-1;
			else if(distance1[0] > distance2[0])
				ret = 1;
			else
				ret=0;
			
			ret = ad==AscDesc.Asc?ret:ret*-1;
			
			return ret;
		}
		
	}
	
/**
 * Compares hotels by the midpoint of their high and low rates; for example, high 120 and low 80
 * give 100. Any pair that is not two hotels compares as equal (0).
 */
public static class PriceComparator implements Comparator<Place>{
	private LatLng mOrigin;
	private AscDesc ad;
	public PriceComparator(AscDesc ad){
		this.ad = ad;

		
	}
	
	@Override
	public int compare(Place p1, Place p2) {
		int ret=0;
		if(p1 instanceof ExpediaHotel && p2 instanceof ExpediaHotel) {
			float price1 = (((ExpediaHotel)p1).getmHighRate() + ((ExpediaHotel)p1).getmLowRate()) / 2f;
			float price2 = (((ExpediaHotel)p2).getmHighRate() + ((ExpediaHotel)p2).getmLowRate())  /2f; 
			
			//Ascending by default, if you have 0, it is the most expensive
			if(ad==AscDesc.Asc && price1==0)
				price1=Float.MAX_VALUE;
			if(ad==AscDesc.Asc && price2==0)
				price2=Float.MAX_VALUE;
			
			ret = Float.compare(price1, price2);
			ret = ad==AscDesc.Desc?ret*-1:ret;
		}
			
		return ret;
	}
	
}

	public Address getAddress() {
		Address address = null;
		try {
			JSONObject root = new JSONObject(mDetailsJSON);
			if("OK".equalsIgnoreCase(root.getString("status"))){
				// An exception after this point is only logged, so the caller gets the partly
				// filled address rather than null.
				address=new Address(Locale.getDefault());
				address.setLatitude(getLat());
				address.setLongitude(getLng());
				
				int addressLines = 0;
				JSONArray components = ((JSONObject) root.get("result")).getJSONArray("address_components");
				for (int i = 0; i < components.length(); i++){
					JSONObject outer = components.getJSONObject(i);
					JSONArray types = outer.getJSONArray("types");					
					String addressType = "";
					for (int j = 0; j < types.length(); j++) {
						// Every type gets a trailing space, which is why each test trims first.
						addressType += types.getString(j) +" ";
					}
					
					if(addressType.trim().equalsIgnoreCase("street_number")) {
						address.setAddressLine(addressLines++, outer.getString("long_name"));
					}						
					if(addressType.trim().equalsIgnoreCase("route")){
						address.setThoroughfare(outer.getString("long_name"));
						address.setAddressLine(addressLines++, outer.getString("long_name"));							
					}
					
					// A substring match lets any type containing "locality" qualify when
					// "political" is also present; a later match overwrites the locality set
					// earlier.
					if(addressType.trim().contains("locality") && addressType.trim().contains("political")){
						// The locality uses short_name with numbers removed, while the address
						// line keeps the full long_name.
						address.setLocality(removeNumbers(outer.getString("short_name")));
						address.setAddressLine(addressLines++, outer.getString("long_name"));		
					}
					
					// Each key is added to the extras already set, so postal_town and
					// administrative_area_level_1 are both kept.
					if(addressType.trim().contains("postal_town")) {
						Bundle b = address.getExtras() != null ? address.getExtras() : new Bundle();
						b.putString("postal_town", removeNumbers(outer.getString("short_name")));
						address.setExtras(b);
					}
					
					if(addressType.trim().contains("administrative_area_level_1") && addressType.trim().contains("political")){
						Bundle b = address.getExtras() != null ? address.getExtras() : new Bundle();
						b.putString("administrative_area_level_1", removeNumbers(outer.getString("short_name")));
						address.setExtras(b);
					}
					// This test does not require "political"; it sets the sub-admin area, not the
					// admin area, from long_name.
					if(addressType.trim().contains("administrative_area_level_1")){
						address.setSubAdminArea(outer.getString("long_name"));
						address.setAddressLine(addressLines++, outer.getString("long_name"));							
					}
					if(addressType.trim().contains("country") && addressType.trim().contains("political")){
						address.setCountryName(outer.getString("long_name"));
						address.setCountryCode(outer.getString("short_name"));
						address.setAddressLine(addressLines++, outer.getString("long_name"));
					}
				}
				//Fall back on the vicinity when no locality component was found
				if(address.getLocality() == null) {
					// A null vicinity makes removeNumbers throw; the catch logs it and the address
					// is returned without a locality.
					String locality = getVicinity();
					address.setLocality(removeNumbers(locality));
				}
				
				
			} else {
				address = null;
			}
		} catch (JSONException e) {
			Log.d("JSONException", e.toString());
		} catch (Exception e) {
			Log.d("JSONException", e.toString());
		}

		
		return address;
	}


	/**
	 * Does nothing unless the details JSON is set. Each call replaces the photo array, with an
	 * empty one when "result" has no "photos" key. Throws if "result", or any photo's width,
	 * height, photo_reference or html_attributions, is missing.
	 */
	public Photo[] populatePhotos() throws JSONException {
		Photo[] pics = new Photo[0];
		//Populate the GMS Photos here
		if(mDetailsJSON!=null) {
			JSONObject root = new JSONObject(mDetailsJSON);
			JSONObject result = root.getJSONObject("result");
			if(result.has("photos")) {
				JSONArray photos = result.getJSONArray("photos");
				pics = new Photo[photos.length()];
				for(int i=0;i<photos.length();i++) {
					pics[i]= new Photo();
					pics[i].setWidth(((JSONObject) photos.get(i)).getInt("width"));
					pics[i].setHeight(((JSONObject) photos.get(i)).getInt("height"));
					pics[i].setPhotoReference(((JSONObject) photos.get(i)).getString("photo_reference"));
					
					JSONArray attributions = ((JSONObject) photos.get(i)).getJSONArray("html_attributions");
					Attribution[] att = new Attribution[attributions.length()];
					for(int j=0;j<attributions.length();j++) {
						att[j]=new Attribution();
						att[j].setHtmlAttribution(attributions.getString(j));
					}
					pics[i].setAttributions(att);
				}
			}
			
			//Set the photos that we have found.
			setPhotos(pics);
		}
		
		return pics;
		
	}
	
	
	/**
	 * Unlike populatePhotos, this returns the reviews already held without parsing again; it
	 * parses only while the array is empty. With no details or no "reviews" key, it returns an
	 * empty array and leaves the field unchanged.
	 */
	public Review[] populateReviews() throws JSONException {		
		Review[] reviews = new Review[0];
		if(getReviews().length>0) {
			reviews = getReviews();
			
		} else{				
			if(mDetailsJSON!=null) {
				JSONObject root = new JSONObject(mDetailsJSON);
				JSONObject placeDetailsJSON = root.getJSONObject("result");
				if(placeDetailsJSON.has("reviews")) {
					JSONArray JSONreviews = placeDetailsJSON.getJSONArray("reviews");
					reviews = new Review[JSONreviews.length()];
					for(int i=0;i<JSONreviews.length();i++) {
						JSONObject jsonReview= (JSONObject) JSONreviews.get(i);
							
						String author_name =(String) JsonHelper.getValue(jsonReview, "author_name");
						Integer time =(Integer) JsonHelper.getValue(jsonReview,"time");
						String text =(String) JsonHelper.getValue(jsonReview,"text");
						Integer rating =(Integer) JsonHelper.getValue(jsonReview,"rating");
						String author_url =(String) JsonHelper.getValue(jsonReview,"author_url");
						
						Review review = new Review(author_name,time,text,rating,author_url);
					    reviews[i] = review;
					}
					
					setReviews(reviews);
				}
			}
		}
		
		return reviews;
	}
	
	/**
	 * Any text that Double.parseDouble accepts counts as numeric, including "12.5", "1e5" and
	 * "NaN".
	 */
	private static boolean isNumeric(String str)
	{
		boolean ret=false;
		try{
			Double.parseDouble(str);
			ret=true;
		}  catch(NumberFormatException e) {
			ret=false;
		}
		  return ret;
		
	}
	
    //Drops numeric words after the first one
    private String removeNumbers(String locality) {
        
        String[] localityParts = locality.split("\\s+");
        // The first word is kept even when it is numeric: "Springfield 12345" becomes
        // "Springfield", while "10 Downing Street" stays whole.
        String ret =localityParts[0];
        
        for (int i = 1; i < localityParts.length; i++) {
            String string = localityParts[i];
            
            if(!isNumeric(string)){
                ret=ret+" "+string;
            }
        }
		return ret;
    }
	
}
