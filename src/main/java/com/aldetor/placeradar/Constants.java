package com.aldetor.placeradar;

/**
 * SEARCH_DATE_FORMAT reuses argument 1 for every field. One value gives abbreviated weekday,
 * abbreviated month, two-digit day and two-digit year.
 */
public class Constants {

	/**
	 * Unit of the search radius
	 */
	public final static String SEARCH_RADIUS_UNIT = "KM";
	
	/**
	 * Maximum proximity in meters
	 */
	public final static int MAX_PROXIMITY_METERS = 25;
	
	/**
	 * Used for date formatting
	 */
	public final static String SEARCH_DATE_FORMAT = "%1$ta %1$tb %1$td %1$ty";
	
	/**
	 * Maximum connection time out to URL
	 */
	public final static int CONNECTION_TIMEOUT = 10000;
	
	/**
	 * Maximum time out from URL read
	 */
	public final static int READ_TIMEOUT = 10000;
	
}
