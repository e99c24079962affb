/*
 * Lists the reviews of the place passed as the "mPlace" argument. Each review is inflated from
 * review_item, filled with author, date, rating and text, then appended to ll_review_main in array
 * order. An exception during the loop is sent to Analytics and logged. Reviews added before it
 * stay on screen.
 */
package com.aldetor.placeradar;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.placeDetails.Review;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PlaceReviewsFragment extends Fragment {
	Place place;
	Review review;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_place_reviews,
				container, false);

		place = this.getArguments().getParcelable("mPlace");
		
		LinearLayout llReviewMain = (LinearLayout) rootView.findViewById(R.id.ll_review_main);
		
		try {
			
			// A null reviews array throws here and ends up in the catch below with no reviews
			// shown.
			for(int i = 0; i < place.getReviews().length; i++)
			{
				// Inflated with the container for layout params but not attached, because it is
				// added to llReviewMain at the end of the pass.
				View reviewItem = inflater.inflate(R.layout.review_item, container,false);
				
				TextView tv_authorName = (TextView) reviewItem.findViewById(R.id.tv_author_name);
				TextView tv_time = (TextView) reviewItem.findViewById(R.id.tv_time);
				RatingBar rbRating = (RatingBar) reviewItem.findViewById(R.id.rb_rating);
				TextView tv_text = (TextView) reviewItem.findViewById(R.id.tv_text);
				
				review = place.getReviews()[i];
				
				tv_authorName.setText(review.getmAuthor_Name());
				// The time is in seconds. The long literal makes the multiply to milliseconds
				// 64-bit, so 1,400,000,000 s becomes 1,400,000,000,000 ms without int overflow.
				Date d = new Date(review.getmTime()*1000L);
				// Formats the date as full month name, day and year in the device's default locale
				// and time zone.
				SimpleDateFormat df = new SimpleDateFormat("MMMM dd, yyyy");
				tv_time.setText(df.format(d));
				rbRating.setRating(Float.valueOf(review.getmRating()));
				
				// Only these three entities are decoded. Because &#39; is replaced before &amp;,
				// "&amp;#39;" ends as "&#39;" rather than an apostrophe.
				tv_text.setText(review.getmText().replace("&#39;","'").replace("&amp;", "&").replace("&quot;","\"").trim());
				
				llReviewMain.addView(reviewItem);
			}
				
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
		return rootView;
	}
}
