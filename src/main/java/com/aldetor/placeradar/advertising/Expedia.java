/*
 * Talks to a hotel listing web service and turns its JSON into app objects. callExpediaAPI
 * downloads and unwraps a hotel list, and getHotelsWithinRadius trims it by distance.
 * generateHotelArray then turns each entry into an ExpediaHotel through createHotelPlace. hotelsIn
 * builds the destination text that ExpediaHotel.buildDeepLinks puts in its links.
 * downloadPhotoURLs and downloadHotelInformation fetch per-hotel data and sign each request with
 * an MD5 of the key, secret and current second from Security; their results feed ExpediaHotel's
 * photo methods.
 */
package com.aldetor.placeradar.advertising;

import android.location.Address;
import android.os.Bundle;

import com.aldetor.placeradar.Util.Security;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class Expedia
{
	/**
	 * Returns null when the download fails, the body is empty, or the outer objects are missing.
	 * Otherwise it returns the HotelSummary entries as an array.
	 */
	public static JSONArray callExpediaAPI(String url)
	{
		JSONArray result = null;
		
		try
		{

			String expediaJSONString = Web.downloadUrl(url);
	
			if (expediaJSONString != null && !expediaJSONString.equals(""))
			{
		
				//Parse the response
				JSONObject jsonResult = new JSONObject(expediaJSONString);
				
				//Get the hotel list
				JSONObject jsonHotelList = jsonResult.getJSONObject("HotelListResponse").getJSONObject("HotelList");

				// Starting with an empty array lets the catch below tell that nothing was read
				// yet. If the single-object fallback also fails, this empty array is returned
				// rather than null.
				result = new JSONArray();
				try
				{
					//Try get an array
					result = jsonHotelList.getJSONArray("HotelSummary");
	
				} catch (JSONException ex)
				{
					//If we have only one result then convert it to an array
					if (result.length() == 0)
					{
						// The service sends a bare object instead of an array when there is one
						// hotel, so it is wrapped at index 0.
						result.put(0, jsonHotelList.getJSONObject("HotelSummary")); 
					}
				}

			}

		} catch (Exception ex)
		{
			//Connection error, request failed etc.
			
		} catch (Throwable t)
		{
			
		}
		
		return result;
	}
	
	/**
	 * proximityDistance is read as kilometres and scaled to metres: "0.8" becomes 800 m, which is
	 * kept for a radius of 1000. A missing field returns the whole input unfiltered, not the
	 * hotels gathered so far.
	 */
	public static JSONArray getHotelsWithinRadius(JSONArray hotels, int searchRadiusMeters)
	{
		JSONArray result = new JSONArray();
		
		try
		{
		
		for (int index = 0; index < hotels.length(); index ++)
		{
			JSONObject hotel = (JSONObject) hotels.get(index);
			float hotelDistanceMeters = (Float.parseFloat(hotel.getString("proximityDistance")) * 1000);
			
			if (hotelDistanceMeters <= searchRadiusMeters)
			{
				result.put(hotel);
			} else break; //As the results are sorted, no more results will be in the radius so just break
		}
		
		}catch (JSONException ex)
		{
			//return with the original JSON array if we receive any error from Expedia
			result = hotels;
		}
		
		return result;
	}
	
	public static boolean hotelNamesMatch(String hotelName1, String hotelName2)
	{
		// Both names are lower-cased and stripped of punctuation and the word "the", so "The Grand,
		// Hotel." becomes "grand hotel".
		String hotel1 = hotelName1.toLowerCase().replace("&amp;", "&").replace(",", "").replace(";", "").replace(".", "").replaceAll("\\bthe\\b", "").trim();
		String hotel2 = hotelName2.toLowerCase().replace("&amp;", "&").replace(",", "").replace(";", "").replace(".", "").replaceAll("\\bthe\\b", "").trim();
		
		// Containment either way, so "grand" matches "grand hotel". A name that becomes empty
		// after stripping, such as "The", is contained in every other name and so matches all of
		// them.
		return (hotel1.contains(hotel2) || hotel2.contains(hotel1));
	}
	
	/**
	 * Miles use a factor of 1600 and kilometres 1000, so 0.5 MI gives 800 m, which matches a 1000
	 * m limit. Any other unit leaves the value equal to the limit, and the strict comparison then
	 * returns false.
	 */
	public static boolean distanceMatch(Float proximityDistance, int maxDistanceMeters, String proximityUnit)
	{
		float proximityDistanceMeters = maxDistanceMeters;
		
		if (proximityUnit.equals("MI"))
		{
			proximityDistanceMeters = (proximityDistance * 1600);
		} else if (proximityUnit.equals("KM"))
		{
			proximityDistanceMeters = (proximityDistance * 1000);
		}

		return (proximityDistanceMeters < maxDistanceMeters);
	}
	
	
	/**
	 * Builds a "town country" destination string from an Address. The town comes from the
	 * "postal_town" extra if present, else from the locality. Any Throwable returns whatever ret
	 * held: "" if the failure came before the town was assigned. A null town makes the comparison
	 * below throw, and then null is returned.
	 */
	public static String hotelsIn(Address address)
	{
		String ret = "";
		String country = "";
		try
		{
		String town;
		String state = null;
		// Create the hotels in link
		Bundle b = address.getExtras();
		
		if (b != null && b.getString("postal_town") != null)
		{
			town = b.getString("postal_town");
		} else
		{
			town = address.getLocality();
		}
		
		if (b != null && b.getString("administrative_area_level_1") != null)
		{
			state = b.getString("administrative_area_level_1");
		}
		
		if (address.getCountryName() != null)
		{
			// Check if it is the united states because Expedia requires state names
			if ((address.getCountryName().equalsIgnoreCase("united states") || address.getCountryCode().equals("US")) && state != null)
			{
				// For the United States with a known state, the country part is replaced by what
				// USStates.valueOfAbbreviation returns for that state.
				country = USStates.valueOfAbbreviation(state);
			} else
			{
				country = address.getCountryName();
			}
		}
		
		ret = town;
		// When town and country are equal, for example "Singapore" and "Singapore", only the town
		// is returned.
		if (!town.equalsIgnoreCase(country))
		{
			ret = ret + " " + country;
		}
		
		} catch (Throwable t)
		{
			
		}
		
		return ret;
	}
	
	/*
	 * This function creates an array of hotels and returns it
	 */
	public static ArrayList<ExpediaHotel> generateHotelArray(JSONArray hotels)
	{
		ArrayList<ExpediaHotel> ret = new ArrayList<ExpediaHotel>();
		
		try
		{
			// createHotelPlace handles its own errors, so only a failure reading the array itself
			// stops this loop; that returns the hotels converted so far.
			for (int index = 0; index < hotels.length(); index++)
			{
				JSONObject hotel = (JSONObject) hotels.get(index);
				ExpediaHotel placeHotel = createHotelPlace(hotel);
				
				//Add it to the list of places
				ret.add(placeHotel);
			}
		} catch (JSONException ex)
		{
			
		}
		
		return ret;
	}
	
	/**
	 * Always returns a hotel object. Fields are filled in order, and the first failure is logged,
	 * leaving every later field unset; the partly filled hotel is still returned.
	 */
	public static ExpediaHotel createHotelPlace(JSONObject jsonHotel)
	{
		ExpediaHotel hotel = new ExpediaHotel();
		
		try
		{
			hotel.setJSON(jsonHotel.toString());
			
			// The casts need the values to be parsed as Double; any other type throws here, before
			// the name or any other field is set.
			hotel.setLat((Double) jsonHotel.get("latitude"));
			hotel.setLng((Double) jsonHotel.get("longitude"));
			hotel.setPlaceName(Web.html2text(jsonHotel.getString("name")));
			
			if (jsonHotel.has("city")){hotel.setVicinity(jsonHotel.getString("city"));}
			hotel.setmPlaceTypes("hotel");
			
			// -1 marks a missing rating.
			if (jsonHotel.has("hotelRating")){hotel.setmHotelRating(Float.parseFloat(jsonHotel.getString("hotelRating")));}
			else hotel.setmHotelRating((float) -1);
			if (jsonHotel.has("hotelId")){hotel.setmHotelId(jsonHotel.getInt("hotelId"));}
			if (jsonHotel.has("thumbNailUrl")){hotel.setmThumbNailUrl(jsonHotel.get("thumbNailUrl").toString());}
			if (jsonHotel.has("tripAdvisorRating")){hotel.setmTripAdvisorRating(Float.parseFloat(jsonHotel.get("tripAdvisorRating").toString()));}
			if (jsonHotel.has("tripAdvisorReviewCount")){hotel.setmTripAdvisorReviewCount(jsonHotel.getInt("tripAdvisorReviewCount"));}
			if (jsonHotel.has("tripAdvisorRatingUrl")){hotel.setmTripAdvisorRatingUrl(jsonHotel.getString("tripAdvisorRatingUrl"));}
			if (jsonHotel.has("lowRate")){hotel.setmLowRate(Float.valueOf(jsonHotel.getString("lowRate")));}
			if (jsonHotel.has("highRate")){hotel.setmHighRate(Float.valueOf(jsonHotel.getString("highRate")));}
			if (jsonHotel.has("rateCurrencyCode")){hotel.setmRateCurrencyCode(jsonHotel.getString("rateCurrencyCode"));}
			if (jsonHotel.has("address1")){hotel.setmAddress1(jsonHotel.getString("address1"));}
			if (jsonHotel.has("city")){hotel.setmCity(jsonHotel.getString("city"));}
			if (jsonHotel.has("postalCode")){hotel.setmPostalCode(jsonHotel.getString("postalCode"));}
			if (jsonHotel.has("countryCode")){hotel.setmCountryCode(jsonHotel.getString("countryCode"));}
			if (jsonHotel.has("stateProvinceCode")){hotel.setmStateProvinceCode(jsonHotel.getString("stateProvinceCode"));}
			if (jsonHotel.has("locationDescription")){hotel.setmLocationDescription(Web.html2text(jsonHotel.getString("locationDescription")));}
			if (jsonHotel.has("shortDescription")){hotel.setmShortDescription(Web.html2text(jsonHotel.getString("shortDescription")));}
			
		} catch (Exception ex)
		{
			Logger.LogE(ex);
		}
		
		return hotel;
	}
	
	/**
	 * The signature is MD5(key + secret + current seconds), so it is rebuilt on every call.
	 * Returns the HotelRoomImageResponse object, which ExpediaHotel.populatePhotoDetails reads, or
	 * null after logging a download or parse error.
	 */
	public static JSONObject downloadPhotoURLs(int hotelId)
	{
        String encodedKey = "YOUR_EAN_API_KEY";
        String secret = "YOUR_EAN_SECRET";

        String timeStamp = "" + Security.UTCTimeStamp();
        String signature = encodedKey + secret + timeStamp;
        String hash = Security.MD5StringHash(signature);
        
        StringBuilder get = new StringBuilder();
        get.append("https://api.ean.com/ean-services/rs/hotel/v3/roomImages?");
        get.append("minorRev=26&cid=YOUR_EAN_CID&apiKey=" + encodedKey);
        get.append("&sig=" + hash + "&hotelId=" + hotelId);

        JSONObject jsonResult = null;
        
        try
        {
	        String url = get.toString();
	        String results = Web.downloadUrl(url); // retrieve required json
	        jsonResult = new JSONObject(results).getJSONObject("HotelRoomImageResponse");
		} catch (IOException e)
		{
			Logger.LogE(e);
		} catch (JSONException e)
		{
			Logger.LogE(e);
		}
        return jsonResult;
	}
	
	/*
	 * This function downloads the hotel information for the passed hotel ID
	 */
	public static JSONObject downloadHotelInformation(int hotelId, String options)
	{
        String encodedKey = "YOUR_EAN_API_KEY";
        String secret = "YOUR_EAN_SECRET";

        String timeStamp = "" + Security.UTCTimeStamp();
        String signature = encodedKey + secret + timeStamp;
        String hash = Security.MD5StringHash(signature);
        
        StringBuilder get = new StringBuilder();
        get.append("https://api.ean.com/ean-services/rs/hotel/v3/info?");
        get.append("minorRev=26&cid=YOUR_EAN_CID&apiKey=" + encodedKey);
        get.append("&sig=" + hash + "&hotelId=" + hotelId);
        get.append("&options=" + options);

        JSONObject jsonResult = null;
        
        try
        {
	        String url = get.toString();
	        String results = Web.downloadUrl(url); // retrieve required json
	        jsonResult = new JSONObject(results);
		} catch (IOException e)
		{
			Logger.LogE(e);
		} catch (JSONException e)
		{
			Logger.LogE(e);
		}
        return jsonResult;
	}
}
