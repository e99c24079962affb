// Stand-in for Google Analytics' StandardExceptionParser (an analytics service, not rebuilt).
package com.google.analytics.tracking.android;

import android.content.Context;

import java.util.Collection;

public class StandardExceptionParser {
	public StandardExceptionParser(Context context, Collection<String> additionalPackages) {
	}

	public String getDescription(String threadName, Throwable t) {
		return t + " (@" + threadName + ")";
	}
}
