/*
 * A parcelable photo record. BuildDownloadURL turns the reference into a Places photo request URL,
 * which then goes through Web.serviceUrl. settingsDownloadPhoto decides from a settings map
 * whether photos should be fetched at all. writeToParcel and the Parcel constructor use the same
 * field order: width, height, reference, then attributions.
 */
package com.aldetor.placeradar.placeDetails;

import android.os.Parcel;
import android.os.Parcelable;

import com.aldetor.placeradar.Util.Web;

import java.util.Map;

/**
 * A place photo: its size, its reference (a Places photo reference, or an image URL for hotels) and
 * its attributions.
 */
public class Photo implements Parcelable {
	int mWidth;
	int mHeight;
	String mPhotoReference;
	/**
	 * Starts as an empty array, so a Photo that never had attributions set parcels back as an
	 * empty array rather than null.
	 */
	Attribution[] mAttributions = new Attribution[0];

	public Photo() {
	}

	protected Photo(Parcel in) {
		mWidth = in.readInt();
		mHeight = in.readInt();
		mPhotoReference = in.readString();
		// The read order must mirror writeToParcel exactly. A mismatch would shift every later
		// field.
		mAttributions = in.createTypedArray(Attribution.CREATOR);
	}

	public int getWidth() {
		return mWidth;
	}

	public void setWidth(int width) {
		this.mWidth = width;
	}

	public int getHeight() {
		return mHeight;
	}

	public void setHeight(int height) {
		this.mHeight = height;
	}

	public String getPhotoReference() {
		return mPhotoReference;
	}

	public void setPhotoReference(String photoReference) {
		this.mPhotoReference = photoReference;
	}

	public void setAttributions(Attribution[] attributions) {
		this.mAttributions = attributions;
	}

	/**
	 * The Places photo URL for this photo at most maxWidth by maxHeight; a null side is left out.
	 */
	public String BuildDownloadURL(Integer maxWidth, Integer maxHeight) {
		StringBuilder sb = new StringBuilder("https://maps.googleapis.com/maps/api/place/photo?");
		// For example, maxWidth 400 with maxHeight null gives maxwidth=400& followed by
		// photoreference=<reference>, and no maxheight parameter.
		if (maxWidth != null)
			sb.append("maxwidth=" + maxWidth + "&");
		if (maxHeight != null)
			sb.append("maxheight=" + maxHeight + "&");
		sb.append("photoreference=" + mPhotoReference);
		sb.append("&sensor=true&key=YOUR_GOOGLE_API_KEY");
		return Web.serviceUrl(sb.toString());
	}

	/**
	 * Photos are downloaded unless the setting under key says "false".
	 */
	public static boolean settingsDownloadPhoto(Map<String, ?> settings, String key) {
		// Returns true for a null map, for a missing key, and for any value whose string form is
		// not exactly "false". Boolean false and the string "false" both give false. "False" gives
		// true, because the comparison is case-sensitive.
		return settings == null || !settings.containsKey(key) || !"false".equals(String.valueOf(settings.get(key)));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(mWidth);
		dest.writeInt(mHeight);
		dest.writeString(mPhotoReference);
		dest.writeTypedArray(mAttributions, 0);
	}

	public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
		@Override
		public Photo createFromParcel(Parcel in) {
			return new Photo(in);
		}

		@Override
		public Photo[] newArray(int size) {
			return new Photo[size];
		}
	};
}
