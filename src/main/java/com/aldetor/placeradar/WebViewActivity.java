/*
 * Shows a page passed in the intent extras. The WebView is built in code with JavaScript enabled.
 * A plain WebViewClient makes links the page follows load inside this view rather than being
 * handed to another app.
 */
package com.aldetor.placeradar;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Loads the extra "link" (a Uri) in a WebView, with the extras "title" and "subtitle" in the action bar.
 */
public class WebViewActivity extends ActionBarActivity {
	WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWebView = new WebView(this);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebViewClient(new WebViewClient());
		setContentView(mWebView);
		Bundle extras = getIntent().getExtras();
		getSupportActionBar().setTitle(extras.getString("title"));
		getSupportActionBar().setSubtitle(extras.getString("subtitle"));
		// The "link" extra must be a Uri, since it is cast before its string form is loaded.
		mWebView.loadUrl(((Uri) extras.getParcelable("link")).toString());
	}
}
