package com.aldetor.placeradar;

/**
 * These are compile-time constants copied into each class that reads them, so changing a value
 * needs those classes rebuilt.
 */
public class Keys {

	/**
	 *Google Developer Places Key
	 */
	public static final String GOOGLE_DEVELOPER_KEY = "YOUR_GOOGLE_DEVELOPER_KEY";
	
	/**
	 * Expedia API Key
	 */
	public static final String EXPEDIA_PRODUCTION_API_KEY = "YOUR_EXPEDIA_API_KEY";

	/**
	 * Expedia API Secret
	 */
	public static final String EXPEDIA_PRODUCTION_API_SECRET = "YOUR_EXPEDIA_API_SECRET";
	
	
}
