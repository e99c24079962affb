package com.aldetor.placeradar.maputils;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

/**
 * A helper class used to model the from to journey. The class supplies method
 * to calculate distance between points
 * 
 */
public abstract class FromTo {
	/**
	 * Calculates the distance between two locations
	 * @param from
	 *            The start location
	 * @param to
	 *            The selected location in the Google Map
	 * @param du
	 *            The distance units for the calculation
	 * @return The distance from the start location to the selected position
	 */
	public static JourneyDetails distanceTo(LatLng from, LatLng to,
			DistanceUnits du) {
		// Location.distanceBetween writes the distance in meters into results[0].
		JourneyDetails result = new JourneyDetails();
		float[] results = new float[1];
		Location
				.distanceBetween(from.latitude, from.longitude, to.latitude,
						to.longitude, results);
		// Under 1000 m stays in meters, e.g. 850 m, while 2500 m becomes 2.5 km. Any other unit,
		// Meters included, gives yards or miles.
		if (du == DistanceUnits.Kilometers) {
			if (results[0] / 1000 < 1) {
				result.setmDistance(results[0]);
				result.setmUnit(DistanceUnits.Meters);
			}else {
				result.setmDistance(results[0] / 1000);
				result.setmUnit(DistanceUnits.Kilometers);
			}
		} else {
			// Meters convert to yards by 1.09361. Under 1760 yards stays in yards, e.g. 1000 m is
			// about 1093.6 yd. 2000 m is about 2187 yd, which gives about 1.24 miles.
			if ((results[0] * 1.09361f / 1760) <1){
				//yards
				result.setmDistance(results[0] * 1.09361f);
				result.setmUnit(DistanceUnits.Yards);
				
			}
			else{
				//miles
				result.setmDistance((results[0] * 1.09361f)/1760);
				result.setmUnit(DistanceUnits.Miles);
				
			}
		}

		return result;
	}

}
