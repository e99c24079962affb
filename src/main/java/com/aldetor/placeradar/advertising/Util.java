/*
 * Loads a mobile banner ad into an AdView when the show_google_ads resource flag is on. When
 * test_google_ads is also on, the request marks the emulator and this device as test devices. This
 * device is named by the upper-case MD5 hex of its ANDROID_ID. A failed load is reported to
 * analytics and the app logger.
 */
package com.aldetor.placeradar.advertising;

import android.content.Context;
import android.provider.Settings;

import com.aldetor.placeradar.R;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.security.MessageDigest;

public class Util
{
	/*
	 * This function shows the google ad in the passed adview object
	 */
	public static final boolean showGoogleAd(Context appContext, AdView adView)
	{
		boolean ret = false;

		try
		{
			if (appContext.getResources().getBoolean(R.bool.show_google_ads))
			{
				if (appContext.getResources().getBoolean(R.bool.test_google_ads))
				{
					String androidID = getDeviceID(appContext);

					AdRequest adRequest = new AdRequest.Builder()
					.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
					.addTestDevice(androidID)
			        .build();
		
					adView.loadAd(adRequest);
				} else
				{
					AdRequest adRequest = new AdRequest.Builder()
			        .build();
					adView.loadAd(adRequest);			
				}
				
				// True means a request was issued, not that an ad was shown.
				ret = true;
			}

		} catch (Exception ex)
		{
			// Set the tracking parameters
			EasyTracker tracker = EasyTracker.getInstance(appContext);
			tracker.send(
					MapBuilder.createException(
							new StandardExceptionParser(appContext, null) // Context and optional collection of package names
																		  // to be used in reporting the exception.

									.getDescription(Thread.currentThread().getName(), // The name of the thread on which the exception occurred.
											ex), // The exception.

									false) // False indicates a non-fatal exception
								.build());

			Logger.e(appContext,
					appContext.getResources().getString(R.string.place_radar_error), ex);
		} catch (Throwable t)
		{

		}

		return ret;
	}
	
	/**
	 * Returns null if reading the ID or hashing it fails, including when md5 returns null and
	 * toUpperCase then throws.
	 */
	public static final String getDeviceID(Context appContext)
	{
		String ret = null;
		
		try
		{
			String androidID = Settings.Secure.getString(appContext.getContentResolver(),
		            Settings.Secure.ANDROID_ID);
			
			ret = md5(androidID, appContext).toUpperCase();
			
		} catch (Throwable t)
		{
			
		}
				
		return ret;
	}
	
	public static final String md5(final String s, Context appContext)
	{
		try
		{
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++)
			{
				// Masking makes the byte unsigned, 0 to 255; byte 0x0A gives "a", and the loop
				// below pads it to "0a". This keeps the result at 32 characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (Exception ex)
		{
			Logger.e(appContext, "MD5", ex);
		}
		// Reached only after a failure has been logged, for example when s is null.
		return null;
	}
}
