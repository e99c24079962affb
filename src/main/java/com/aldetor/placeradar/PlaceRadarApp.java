package com.aldetor.placeradar;

import android.app.Application;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

public class PlaceRadarApp extends Application {

	/**
	 * Captured once at startup and shared by the fragments and large_photos for sizing photos.
	 */
	private DisplayMetrics gDM;
	
	private static Context appContext;

	public DisplayMetrics getgDM() {
		return gDM;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		gDM = this.getResources().getDisplayMetrics();
		
		// Set before the handler is installed, so the handler always has a context for its toast.
		appContext = getApplicationContext(); 
		
		// Wraps the default handler. Debug builds log the stack trace; other builds show the
		// exception message as a toast. The default handler then ends the app, as it would alone.
		final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler()
		{
			@Override
			public void uncaughtException(Thread thread, Throwable throwable) 
			{
				try
				{
					if(getResources().getBoolean(R.bool.debug_mode))
					{
						Log.e("Uncaught Exception", Log.getStackTraceString(throwable));
					}
					else
					{
						Toast.makeText(appContext, throwable.getLocalizedMessage(),Toast.LENGTH_SHORT).show();
					}
				} finally
				{
					if (defaultHandler != null)
					{
						defaultHandler.uncaughtException(thread, throwable);
					}
				}
			}
			
		});
	}
	
    public static Context getApp()
    {
    	return appContext;
    }
}
