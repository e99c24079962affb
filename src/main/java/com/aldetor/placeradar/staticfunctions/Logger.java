/*
 * Static helpers that write info messages and exception stack traces to android.util.Log; i and e
 * log only when the debug_mode boolean resource is true and the tag is loggable at that level.
 */
package com.aldetor.placeradar.staticfunctions;

import android.content.Context;
import android.util.Log;

import com.aldetor.placeradar.PlaceRadarApp;
import com.aldetor.placeradar.R;

public final class Logger {
	
	public static void i(Context c, String Tag, String msg) {
		if(c.getResources().getBoolean(R.bool.debug_mode)) {
			if (Log.isLoggable(Tag, Log.INFO)) {
				if(c.getResources().getBoolean(R.bool.debug_mode)) {
					Log.i(Tag, msg);
				}
			}
		}
	}
	
	public static void e(Context c, String Tag, Exception e) {		
		if (Log.isLoggable(Tag, Log.ERROR)) {
			if(c.getResources().getBoolean(R.bool.debug_mode)) {
				String str = Log.getStackTraceString(e);
				Log.e(Tag, str);  
			}
		}
	}
	
    /**
     * Logs unconditionally, writing the same stack trace under two fixed tags.
     */
    public static void LogE(Exception e) {
    	PlaceRadarApp.getApp();
    	
    	String str = Log.getStackTraceString(e);
        Log.e("error", str);
    	
        Log.e("Place Radar Exception", Log.getStackTraceString(e));
    }

}
