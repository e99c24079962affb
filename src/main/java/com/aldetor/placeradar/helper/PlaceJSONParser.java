/*
 * Converts place JSON responses into positional result lists. parse reads a search response whose
 * results array holds many places, while parse2 wraps a single result object in a one-element
 * array. Both hand the array to getPlaces, which calls getPlace for each element. Each Place gets
 * its name, vicinity, raw JSON, photos with attributions, coordinates and an optional rating. JSON
 * errors are logged rather than thrown.
 */
package com.aldetor.placeradar.helper;

import com.aldetor.placeradar.placeDetails.Attribution;
import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceJSONParser {

	/** Receives a JSONObject and returns a list */
	public ArrayList<Object> parse(JSONObject jObject) {
		JSONArray jPlaces = null;
		Object next_page_token = null;
		Object status = null;

		try {

			jPlaces = jObject.getJSONArray("results");

			// token used to request the next page of places
			if (jObject.has("next_page_token"))
				next_page_token = jObject.get("next_page_token");
			status = jObject.get("status");

		} catch (JSONException e) {
			Logger.LogE(e);
		}
		// The list is positional: index 0 holds the List of Place, index 1 the next page token
		// (null when absent), and index 2 the status value. Callers read it by index.
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(getPlaces(jPlaces));
		result.add(next_page_token);
		result.add(status);
		if (!status.toString().equals("OK")) {
		}
		return result;
	}

	/**
	 * This layout differs from parse: index 0 is the places list and index 1 the status, with no
	 * token slot.
	 */
	public ArrayList<Object> parse2(JSONObject jObject) {
		JSONArray jPlaces = null;
		Object status = null;

		try {

			// Wrapping the single result object lets getPlaces treat a details response like a
			// search result, yielding a one-place list.
			jPlaces = new JSONArray().put(jObject.getJSONObject("result"));

			status = jObject.get("status");

		} catch (JSONException e) {
			Logger.LogE(e);
		}
		ArrayList<Object> result = new ArrayList<Object>();
		result.add(getPlaces(jPlaces));
		result.add(status);
		if (!status.toString().equals("OK")) {
		}
		return result;
	}

	private List<Place> getPlaces(JSONArray jPlaces) {
		int placesCount = jPlaces.length();
		List<Place> placesList = new ArrayList<Place>();
		Place place = null;

		/** Taking each place, parses and adds to list object */
		for (int i = 0; i < placesCount; i++) {
			// An element that throws a JSONException is logged and skipped instead of ending the
			// loop.
			try {
				/** Call getPlace with place JSON object to parse the place */
				place = getPlace((JSONObject) jPlaces.get(i));
				placesList.add(place);

			} catch (JSONException e) {
				Logger.LogE(e);
			}
		}
		return placesList;
	}

	/** Parsing the Place JSON object */
	private Place getPlace(JSONObject jPlace) {
		// Fields are filled in order, so when a later lookup throws, the Place is still returned
		// with what was set before it. For example, a missing geometry leaves lat and lng unset
		// but keeps the name, vicinity and photos.
		Place place = new Place();

		try {
			// Extracting Place name, if available
			if (!jPlace.isNull("name")) {
				place.setPlaceName(jPlace.getString("name").trim());
			}

			// Extracting Place Vicinity, if available
			if (!jPlace.isNull("vicinity")) {
				place.setVicinity(jPlace.getString("vicinity").trim());
			}

			//Place JSON string
			place.setJSON(jPlace.toString());

			// Photos
			if (!jPlace.isNull("photos")) {
				JSONArray jphotos = jPlace.getJSONArray("photos");
				Photo[] pics = new Photo[jphotos.length()];
				for (int p = 0; p < jphotos.length(); p++) {
					pics[p] = new Photo();
					pics[p].setWidth(((JSONObject) jphotos.get(p)).getInt("width"));
					pics[p].setHeight(((JSONObject) jphotos.get(p)).getInt("height"));
					pics[p].setPhotoReference(((JSONObject) jphotos.get(p)).getString("photo_reference"));
					// Every photo must carry width, height, photo_reference and html_attributions.
					// If one is missing, the exception ends parsing of this place, so its
					// coordinates and rating are not set.
					JSONArray jattrs = ((JSONObject) jphotos.get(p)).getJSONArray("html_attributions");
					Attribution[] att = new Attribution[jattrs.length()];
					for (int a = 0; a < jattrs.length(); a++) {
						att[a] = new Attribution();
						att[a].setHtmlAttribution(jattrs.getString(a));
					}

					pics[p].setAttributions(att);

				}
				// The photos are stored only after every entry has parsed.
				place.setPhotos(pics);
			}
			// Extracting Place Latitude
			place.setLat(jPlace.getJSONObject("geometry")
					.getJSONObject("location").getDouble("lat"));
			// Extracting Place Longitude
			place.setLng(jPlace.getJSONObject("geometry")
					.getJSONObject("location").getDouble("lng"));
			// The rating is read through toString, so both integer and decimal JSON numbers parse.
			// For example, 4 becomes 4.0f and 4.5 stays 4.5f.
			if (jPlace.has("rating"))
				place.setmGoogleRating(Float.parseFloat(jPlace.get("rating").toString()));

		} catch (JSONException e) {
			Logger.LogE(e);
		}
		return place;
	}
}
