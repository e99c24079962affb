/*
 * Shows the place's photos as a wrap-around strip of thumbnails and opens a full-screen viewer
 * when one is tapped. onCreateView takes the place from the "mPlace" argument and makes one
 * clickable ImageView per photo. A photo already in the AQuery file cache is shown and added to
 * the strip at once. Any other photo is downloaded, and only a successful download is added. Each
 * added view gets its URL as tag and a running number as id, and is appended to goodPhotos.
 * setDisplayImage reads those tags and ids to build the extras for large_photos.
 */
package com.aldetor.placeradar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.graphics.Util;
import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.io.File;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

public class PlacePhotosFragment extends Fragment implements View.OnClickListener{
	/**
	 * Counts photos shown so far, and gives each one its view id: the first shown photo gets id 1,
	 * the next gets 2.
	 */
	int mPhotosDownloaded = 0;
	int mPhotosNotDownloaded = 0;
	Context mContext;
	Place mPlace;
	ExpediaHotel mExpediaHotel = null;
	DisplayMetrics mDM;
	FlowLayout mLLPhotoStrip;
	ImageView displayImage;
	ArrayList<ImageView> photos = new ArrayList<ImageView>();
	/**
	 * Holds only the photos that were shown, in the order they became ready, so a download can
	 * land after a later cached photo. It is the list that setDisplayImage passes on.
	 */
	ArrayList<ImageView> goodPhotos = new ArrayList<ImageView>();
	ProgressBar progressBar;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(
				R.layout.fragment_place_photos, container, false);
		mPlace = this.getArguments().getParcelable("mPlace");
		if(mPlace instanceof ExpediaHotel)
		{
			mExpediaHotel = (ExpediaHotel) mPlace;
		}
		mContext = this.getActivity();
		  
		mDM = ((PlaceRadarApp) getActivity().getApplication()).getgDM();
	    		
		// Bounds the requested image size to two thirds of the screen, e.g. 1080 px wide gives
		// round(720.0) = 720.
		final int maxWidth = Math.round(mDM.widthPixels / 1.5f);
		final int maxHeight = Math.round(mDM.heightPixels / 1.5f);
		
		final float scale = this.getResources().getDisplayMetrics().density;
		 
		mLLPhotoStrip = (FlowLayout)rootView.findViewById(R.id.ll_photo_strip);
		
		AQuery aq = new AQuery(rootView);
		
	    // Downloads go to the AQuery file cache and not the memory cache, so later getCachedFile
	    // lookups for the same URL find them here and in large_photos.
	    boolean fileCache = true;
		boolean memCache = false;
		int thumbNailWidth = Math.round(this.getResources().getDimension(R.dimen.thumbnail_width));
		int thumbNailHeight = Math.round(this.getResources().getDimension(R.dimen.thumbnail_height));
		int thumbNailMargin = Math.round(this.getResources().getDimension(R.dimen.thumbnail_photo_margin));
		for( int iPhoto = 0; iPhoto < mPlace.getPhotos().length; iPhoto++)
		{
			Photo currPhoto = mPlace.getPhotos()[iPhoto];
			// Scale factor from Util.GetScale for this photo against the two-thirds bounds,
			// applied to both sides when building the download URL below.
			float scalePhoto = Util.GetScale(currPhoto.getWidth(), currPhoto.getHeight(), maxWidth, maxHeight);
			String url;
			if(mPlace instanceof ExpediaHotel)
			{
				url = Web.serviceUrl(currPhoto.getPhotoReference());
			}
			else
			{
				url = currPhoto.BuildDownloadURL(Math.round(currPhoto.getWidth() * scalePhoto), Math.round(currPhoto.getHeight() * scalePhoto));
			}
	        
	        ImageView imageView = new ImageView(getActivity());
	        
	        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(thumbNailWidth, thumbNailHeight);
	        lp.setMargins(thumbNailMargin,thumbNailMargin,thumbNailMargin,thumbNailMargin);
	        
	        imageView.setLayoutParams(lp);
	        
	        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
	        
	        imageView.setOnClickListener(this);
	        
	        // Views are added one per loop pass, so photos.get(iPhoto) below is this same
	        // imageView.
	        photos.add(imageView);
	        
			File file = aq.getCachedFile(url);
			if(null!=file)
			{
				aq.id(imageView).image(file, thumbNailWidth);
				mPhotosDownloaded++;
				photos.get(iPhoto).setTag(url);
				// Running id that setDisplayImage matches against the tapped view to find the
				// start photo.
				photos.get(iPhoto).setId(mPhotosDownloaded);
				mLLPhotoStrip.addView(photos.get(iPhoto));
				goodPhotos.add(photos.get(iPhoto));
			}
			else
			{
		        aq.id(imageView).image(url, memCache, fileCache,0, 0, new BitmapAjaxCallback(){

					@Override
					public void callback(String url, ImageView iv,
							Bitmap bm, AjaxStatus status) {
						
						// Needs both a bitmap and an "OK" status message. Otherwise the view is
						// hidden and never joins the strip or goodPhotos, so it cannot be tapped.
						if(null!=bm  && status.getMessage().equals("OK"))
						{
							iv.setImageBitmap(bm);
							mPhotosDownloaded++;
							iv.setTag(url);

							iv.setId(mPhotosDownloaded);
							
							mLLPhotoStrip.addView(iv);
							
							goodPhotos.add(iv);
						}
						else
						{
							iv.setVisibility(View.GONE);
						}
					}});
			}
		}
		return rootView;
	}
	
	@Override
	public void onClick(View v)
	{
		if(v instanceof ImageView)
		{
			setDisplayImage(v);
		}
		
	}
	
	/**
	 * Gathers the URL of every shown photo, the smallest and largest drawable width (widths 300,
	 * 500, 400 give min 300 and max 500) and the position of the tapped view. These go to
	 * large_photos. The index stays 0 if no id matches. Any exception is sent to Analytics and
	 * logged instead of starting the activity.
	 */
	private void setDisplayImage(View v)
	{
		try{
			Intent i = new Intent(getActivity(), large_photos.class);
			int maxWidth=0;
			int minWidth=Integer.MAX_VALUE;
			int index = 0;
				String[] paths = new String[goodPhotos.size()];
				for(int iPhoto = 0; iPhoto < goodPhotos.size(); iPhoto++)
				{
					paths[iPhoto] = goodPhotos.get(iPhoto).getTag().toString();
					if( goodPhotos.get(iPhoto).getDrawable().getIntrinsicWidth() > maxWidth)
					{
						maxWidth = goodPhotos.get(iPhoto).getDrawable().getIntrinsicWidth();
					}
					if( goodPhotos.get(iPhoto).getDrawable().getIntrinsicWidth() < minWidth)
					{
						minWidth = goodPhotos.get(iPhoto).getDrawable().getIntrinsicWidth();
					}
					
					// position of the clicked photo, used as the start image
					if(goodPhotos.get(iPhoto).getId() == v.getId())
					{
						index=iPhoto;
					}
				}
				i.putExtra("minWidth", minWidth);
				i.putExtra("maxWidth", maxWidth);
				
				i.putExtra("paths", paths);
				i.putExtra("startIndex", index);
				startActivity(i);
		}
		catch (Exception e) {
			// Get an Analytics tracker to report app exceptions.
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			// Construct an exception tracking event.
			easyTracker.send(MapBuilder
					.createException(new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error), e);
		}
}
}
