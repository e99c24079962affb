/*
 * Carries one HTML attribution string across Parcels. writeToParcel and the Parcel constructor
 * handle that single string in the same order. A null attribution stays null through writeString
 * and readString. CREATOR is the factory the Parcelable contract needs to rebuild instances.
 */
package com.aldetor.placeradar.placeDetails;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The HTML attribution that must be shown with a photo.
 */
public class Attribution implements Parcelable {
	String mHtmlAttribution;

	public Attribution() {
	}

	protected Attribution(Parcel in) {
		mHtmlAttribution = in.readString();
	}

	public void setHtmlAttribution(String htmlAttribution) {
		this.mHtmlAttribution = htmlAttribution;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(mHtmlAttribution);
	}

	public static final Parcelable.Creator<Attribution> CREATOR = new Parcelable.Creator<Attribution>() {
		@Override
		public Attribution createFromParcel(Parcel in) {
			return new Attribution(in);
		}

		@Override
		public Attribution[] newArray(int size) {
			return new Attribution[size];
		}
	};
}
