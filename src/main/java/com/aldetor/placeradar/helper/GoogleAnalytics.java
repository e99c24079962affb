/*
 * Sends Google Analytics hits through the EasyTracker instance for the given context. trackEvent
 * builds an event hit from category, action and label, with no value, and trackException turns an
 * exception into a description sent with its fatal flag.
 */
package com.aldetor.placeradar.helper;

import android.content.Context;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

public final class GoogleAnalytics {
	/**
	 * Tracks events using Google Analytics
	 */
	public static void trackEvent(Context context, String eventCategory,
			String eventAction, String eventLabel) {
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(context);

			// The event is skipped when no tracker instance comes back; trackException does not
			// make this check.
			if (easyTracker != null) {
				easyTracker.send(MapBuilder.createEvent(eventCategory,
						eventAction, eventLabel, null).build());
			}
		} finally {
		}

	}
	public static void trackException(Context context, Boolean fatal, Exception e){
		try {
			EasyTracker easyTracker = EasyTracker.getInstance(context);
			String exceptionDescription;
			// The description is built from the current thread's name and the exception, with no
			// extra package names given to the parser.
			exceptionDescription = new StandardExceptionParser(
					context, null).getDescription(Thread
					.currentThread().getName(), e);

			easyTracker.send(MapBuilder.createException(
					exceptionDescription, fatal)
					.build());

		} finally {
		}
	}
}
