/*
 * Builds a one-line description of the device from its build properties: brand, model, OS release
 * string and SDK level. If reading them throws an Exception, the error goes to analytics and null
 * is returned.
 */
package com.aldetor.placeradar.Util;

import android.content.Context;
import android.os.Build;

import com.aldetor.placeradar.helper.GoogleAnalytics;

public final class Phone
{
	public static String getPhoneDetails(Context context)
	{
		String ret = null;
		
		try
		{
			// Get phone information
			String phoneModel = Build.MODEL;
			String phoneBrand = Build.BRAND;
			
			String osRelease = Build.VERSION.RELEASE;
			int osSDK = Build.VERSION.SDK_INT;
		
			// For example, brand B, model M, release 4.4 and SDK 19 give "B M Release: 4.4 SDK:
			// 19".
			ret = phoneBrand + " " + phoneModel + " Release: " + osRelease + " SDK: " + osSDK;
			
		} catch (Exception ex)
		{
			GoogleAnalytics.trackException(context, false, ex);
		} catch (Throwable t)
		{
			
		}
		
		return ret;
	}

}
