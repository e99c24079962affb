/*
 * Reuses WebViewActivity by writing the extras it reads into this activity's own intent first.
 * super.onCreate must come after those puts, because that is where the link and title are read.
 * The subtitle extra is whatever the caller supplied.
 */
package com.aldetor.placeradar;

import android.os.Bundle;

/**
 * Plays the video of the extra "videoID" by loading its page.
 */
public class YouTubeActivity extends WebViewActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		String videoID = getIntent().getStringExtra("videoID");
		getIntent().putExtra("link", android.net.Uri.parse("https://www.youtube.com/watch?v=" + videoID));
		getIntent().putExtra("title", "Place Radar Video Tutorial");
		super.onCreate(savedInstanceState);
	}
}
