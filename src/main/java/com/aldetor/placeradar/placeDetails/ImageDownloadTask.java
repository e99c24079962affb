/*
 * An AsyncTask that fetches one image off the main thread. The URL first goes through
 * Web.serviceUrl, then the stream is decoded with BitmapFactory. Any failure is logged through
 * Logger.LogE, and the result is null. BitmapFactory.decodeStream also returns null for data that
 * is not an image, so callers get null in both cases.
 */
package com.aldetor.placeradar.placeDetails;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.aldetor.placeradar.Constants;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads one image; the result is null when the download or the decoding fails.
 */
public class ImageDownloadTask extends AsyncTask<String, Void, Bitmap> {
	Context mContext;

	public ImageDownloadTask(Context context) {
		mContext = context;
	}

	@Override
	protected Bitmap doInBackground(String... url) {
		Bitmap bitmap = null;
		try {
			// Only the first URL argument is used. Any further ones are ignored.
			HttpURLConnection connection = (HttpURLConnection) new URL(Web.serviceUrl(url[0])).openConnection();
			connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
			connection.setReadTimeout(Constants.READ_TIMEOUT);
			InputStream in = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(in);
			in.close();
		} catch (Exception e) {
			Logger.LogE(e);
		}
		return bitmap;
	}
}
