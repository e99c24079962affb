/*
 * Routes the app's HTTP calls through serviceUrl, then fetches with HttpURLConnection using the
 * connect and read timeouts from Constants. downloadUrl reads the whole response into memory and
 * decodes it as UTF-8, and it disconnects whether reading succeeds or throws. html2text turns an
 * HTML fragment into plain text through the platform's Html parser.
 */
package com.aldetor.placeradar.Util;

import android.text.Html;

import com.aldetor.placeradar.Constants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Web access for the service calls. The system property placeradar.services, when set (a run on
 * this machine sets it; a phone has none), replaces the scheme and host of every service and photo
 * URL, so the calls reach that address instead.
 */
public final class Web
{
	public static final String SERVICES_PROPERTY = "placeradar.services";

	/*
	 * Returns the URL with its scheme and host replaced by the services setting, or as it is when
	 * the setting is absent
	 */
	public static String serviceUrl(String url)
	{
		String services = System.getProperty(SERVICES_PROPERTY);
		if (services == null || url == null)
			return url;
		// The pattern matches the letters of the scheme, "://" and everything up to the first
		// slash. Only the start of the URL is replaced, and the new base is followed by the
		// original path and query, such as /maps/api/place/photo?... A URL without a scheme is
		// returned unchanged.
		return url.replaceFirst("^[a-zA-Z]+://[^/]+", services);
	}

	/*
	 * GETs the URL and returns the body
	 */
	public static String downloadUrl(String url) throws IOException
	{
		HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl(url)).openConnection();
		connection.setConnectTimeout(Constants.CONNECTION_TIMEOUT);
		connection.setReadTimeout(Constants.READ_TIMEOUT);
		try
		{
			// For an error status, HttpURLConnection's getInputStream throws IOException. That
			// exception reaches the caller after the finally block disconnects.
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Reads 8 KB at a time until read returns -1 at the end of the stream.
			for (int n; (n = in.read(buffer)) != -1;)
				body.write(buffer, 0, n);
			return body.toString("UTF-8");
		} finally
		{
			connection.disconnect();
		}
	}

	public static String html2text(String html)
	{
		return Html.fromHtml(html).toString();
	}
}
