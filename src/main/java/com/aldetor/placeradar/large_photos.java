/*
 * Full-size photo viewer opened from PlacePhotosFragment with the extras "paths", "startIndex",
 * "minWidth" and "maxWidth". The paths are rotated so the tapped photo comes first. Each one is
 * read from the AQuery file cache, decoded and stacked in ll_current_photo at a size taken from
 * the widest thumbnail and half the screen width. A photo that fails is reported and skipped, and
 * the rest still load. The ad view follows the activity's pause, resume and destroy calls.
 */
package com.aldetor.placeradar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.androidquery.AQuery;
import com.aldetor.placeradar.advertising.Util;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class large_photos extends Activity{
	/**
	 * Stays null when the activity starts without extras, which is why the lifecycle methods check
	 * it first.
	 */
	private AdView mAdView;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.large_photos);
		
		Bundle savedExtras = this.getIntent().getExtras();
		
		// add photos to the main layout
		if(savedExtras != null)
		{
			mAdView = (AdView) findViewById(R.id.photosAdView);
			// The ad and its container become visible only when Util.showGoogleAd returns true.
			if(Util.showGoogleAd(this, mAdView))
			{
				mAdView.setVisibility(View.VISIBLE);
				LinearLayout llAd = (LinearLayout)findViewById(R.id.ll_PhotoAd);
				llAd.setVisibility(View.VISIBLE);
			}
			
			LinearLayout llMain = (LinearLayout) findViewById(R.id.ll_current_photo);
			
			int largePhotoMargin = Math.round(this.getResources().getDimension(R.dimen.large_photo_margin));
			
			
			int startIndex = savedExtras.getInt("startIndex");
			ArrayList<String> paths = orderImages(savedExtras.getStringArray("paths"), startIndex);
			int maxWidth = savedExtras.getInt("maxWidth");
			int minWidth = savedExtras.getInt("minWidth");
			
		    BitmapFactory.Options options = new BitmapFactory.Options();
		    // With inJustDecodeBounds set, the decode at 426 only fills outWidth and outHeight.
		    // The bitmap itself comes from the plain decode at 431.
		    options.inJustDecodeBounds = true;
			
			DisplayMetrics dm = ((PlaceRadarApp) getApplication()).getgDM();
			
		    int scaleDown = 2;
			// Integer division happens before Math.round, so 1080 and 1081 both give 540.
			int maxImageWidth = Math.round(dm.widthPixels / scaleDown);
			int maxImageHeight = Math.round(dm.heightPixels / scaleDown);
			for( int iPhoto=0; iPhoto <  paths.size(); iPhoto++)
			{
				try
		    	{
				    ImageView imageView = new ImageView(this);
				    
				    // Ids run from 0 in display order, not in the order of the original paths.
				    imageView.setId(iPhoto);
				    
			        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			        lp.setMargins(largePhotoMargin, largePhotoMargin, largePhotoMargin, largePhotoMargin);
			        imageView.setLayoutParams(lp);
			        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				    
			        AQuery aq = new AQuery(this);

			        // Only cached files are read. An uncached URL gives a null file, so the next
			        // line throws, the catch reports it and this photo is skipped.
			        File file = aq.getCachedFile(paths.get(iPhoto));
		            
		            BitmapFactory.decodeFile(file.getPath(),options);
		            
					int bmWidth = options.outWidth;
					int bmHeight = options.outHeight;
					
				    Bitmap bmImg = BitmapFactory.decodeFile(file.getPath());

					// Scales the photo so its width matches the widest thumbnail and keeps its
					// height in proportion, e.g. maxWidth 500 and a 1000x750 file give 0.5 and
					// newHeight 375.
					float newBmScale = (float)maxWidth/bmWidth;
					
					int newHeight = (int) (bmHeight * newBmScale);
					
					// Stretches toward half the screen width, capped at 3x: 540/500 = 1.08 gives a
					// 540x405 bitmap, while maxWidth 100 would give 5.4, capped to 300 wide.
					float scaleScreen = (float)maxImageWidth/maxWidth;
				    if(scaleScreen > 3)
				    	scaleScreen = 3;
				    
				    imageView.setImageBitmap(Bitmap.createScaledBitmap( bmImg, (int)(scaleScreen * maxWidth), (int)(scaleScreen * newHeight), true));

			        llMain.addView(imageView);
		    	}
			catch (Exception e) {
				// Get an Analytics tracker to report app exceptions.
				EasyTracker easyTracker = EasyTracker.getInstance(large_photos.this);
				// Construct an exception tracking event.
				easyTracker.send(MapBuilder
						.createException(new StandardExceptionParser(large_photos.this, null)
								.getDescription(Thread.currentThread().getName(),
										e), false).build());
				Logger.e(this,
						getResources().getString(R.string.place_radar_error), e);
			}
			}
			
		}
	}
	/**
	 * Rotates the array so it starts at startIndex and wraps around, e.g. four paths with start 2
	 * give [2, 3, 0, 1].
	 */
	private ArrayList<String> orderImages(String[] inArray, int startIndex)
	{
		ArrayList<String> returnAL = new ArrayList<String>();
		
		for(int iPhoto = startIndex; iPhoto < inArray.length; iPhoto++)
		{
			returnAL.add(inArray[iPhoto]);
		}
		for(int iPhoto = 0; iPhoto < startIndex; iPhoto++)
		{
			returnAL.add(inArray[iPhoto]);
		}
		
		return returnAL;
	}
	
	@Override
	protected void onPause() {
		if(null!=mAdView)
			mAdView.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(null!=mAdView)
		{
			mAdView.resume();
		}
	}
	@Override
	protected void onDestroy() {
		if(null!=mAdView)
			mAdView.destroy();
		super.onDestroy();
	}
}
