/*
 * Formats an opening-hours line from a day index and two four-character times. The time helper
 * splits each string after its second character.
 */
package com.aldetor.placeradar.staticfunctions;

/**
 * Date and time texts for the opening hours.
 */
public final class DFODateTime {
	private static final String[] DAYS = { "Sunday", "Monday", "Tuesday", "Wednesday", "Thursday", "Friday", "Saturday" };

	/**
	 * day is 0 for Sunday; times are "hhmm". Example: 1, "0900", "1730" gives "Monday: 09:00 - 17:30".
	 */
	public static String getDayOpenString(int day, String openTime, String closeTime) {
		// day must be 0 to 6, or DAYS throws ArrayIndexOutOfBoundsException.
		return DAYS[day] + ": " + time(openTime) + " - " + time(closeTime);
	}

	private static String time(String hhmm) {
		// hhmm must have at least two characters, or substring throws.
		return hhmm.substring(0, 2) + ":" + hhmm.substring(2);
	}
}
