// Stand-in for Google Play services' ConnectionResult (not served): the stand-in client never fails to connect.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.IntentSender;

public final class ConnectionResult {
	private final int mErrorCode;

	public ConnectionResult(int errorCode) {
		mErrorCode = errorCode;
	}

	/**
	 * Always false here; a real result may carry a resolving intent.
	 */
	public boolean hasResolution() {
		return false;
	}

	public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
		throw new IntentSender.SendIntentException("no resolution");
	}

	public int getErrorCode() {
		return mErrorCode;
	}
}
