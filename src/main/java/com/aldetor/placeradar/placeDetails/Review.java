/*
 * One parcelable review with author name, time, text, rating and author URL. The Parcel
 * constructor reads the fields back in the order writeToParcel wrote them. The two Integer fields
 * go through writeValue and readValue, so a null time or rating survives the round trip as null.
 */
package com.aldetor.placeradar.placeDetails;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One review of a place; time is in seconds since 1970.
 */
public class Review implements Parcelable {
	String mAuthor_Name;
	Integer mTime;
	String mText;
	Integer mRating;
	String mAuthor_Url;

	public Review(String author_name, Integer time, String text, Integer rating, String author_url) {
		mAuthor_Name = author_name;
		mTime = time;
		mText = text;
		mRating = rating;
		mAuthor_Url = author_url;
	}

	protected Review(Parcel in) {
		// A null class loader is enough here, because readValue only has to rebuild Integer or
		// null.
		this(in.readString(), (Integer) in.readValue(null), in.readString(), (Integer) in.readValue(null), in.readString());
	}

	public String getmAuthor_Name() {
		return mAuthor_Name;
	}

	public Integer getmTime() {
		return mTime;
	}

	public String getmText() {
		return mText;
	}

	public Integer getmRating() {
		return mRating;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mAuthor_Name);
		dest.writeValue(mTime);
		dest.writeString(mText);
		dest.writeValue(mRating);
		dest.writeString(mAuthor_Url);
	}

	public static final Parcelable.Creator<Review> CREATOR = new Parcelable.Creator<Review>() {
		@Override
		public Review createFromParcel(Parcel in) {
			return new Review(in);
		}

		@Override
		public Review[] newArray(int size) {
			return new Review[size];
		}
	};
}
