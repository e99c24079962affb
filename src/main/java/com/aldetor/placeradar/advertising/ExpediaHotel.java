/*
 * A Place for one hotel listing, holding the listing's ratings, rates, address parts, descriptions
 * and links. Expedia.createHotelPlace fills it from JSON, and the photo methods take the responses
 * of Expedia's download methods. getAddress turns the stored address parts back into an Address
 * with the state in its extras, and buildDeepLinks sends that through Expedia.hotelsIn to form the
 * destination link. Instances move between Android components as Parcelables, and the superclass
 * state is written first.
 */
package com.aldetor.placeradar.advertising;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.aldetor.placeradar.placeDetails.Photo;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpediaHotel extends Place
{
	/**
	 * Android uses this to rebuild hotels and hotel arrays from a Parcel, through the Parcel
	 * constructor.
	 */
	public static final Parcelable.Creator<ExpediaHotel> CREATOR = new Parcelable.Creator<ExpediaHotel>()
	{
		@Override
		public ExpediaHotel createFromParcel(Parcel source)
		{
			return new ExpediaHotel(source);
		}

		@Override
		public ExpediaHotel[] newArray(int size)
		{
			return new ExpediaHotel[size];
		}
	};

	private Integer mHotelId;
	private String mThumbNailUrl;
	private Float mTripAdvisorRating;
	private Integer mTripAdvisorReviewCount;
	private String mTripAdvisorRatingUrl;
	/**
	 * -1 when the listing has no rating; see createHotelPlace.
	 */
	private Float mHotelRating;
	/**
	 * Set only by buildDeepLinks, like mHotelsIn.
	 */
	private String mDeepLink;
	private String mAddress1;
	private String mCity;
	private String mPostalCode;
	private String mCountryCode;
	private String mStateProvinceCode;
	private String mLocationDescription;
	private String mShortDescription;
	private String mHotelsIn;
	private Float mLowRate;
	private Float mHighRate;
	private String mRateCurrencyCode;
	
	
	public String getmHotelsIn()
	{
		return mHotelsIn;
	}
	public void setmHotelsIn(String mHotelsIn)
	{
		this.mHotelsIn = mHotelsIn;
	}
	public Integer getmHotelId()
	{
		return mHotelId;
	}
	public void setmHotelId(Integer mHotelId)
	{
		this.mHotelId = mHotelId;
	}
	public String getmThumbNailUrl()
	{
		return mThumbNailUrl;
	}
	public void setmThumbNailUrl(String mThumbNailUrl)
	{
		this.mThumbNailUrl = mThumbNailUrl;
	}
	public Float getmTripAdvisorRating()
	{
		return mTripAdvisorRating;
	}
	public void setmTripAdvisorRating(Float mTripAdvisorRating)
	{
		this.mTripAdvisorRating = mTripAdvisorRating;
	}
	public Integer getmTripAdvisorReviewCount()
	{
		return mTripAdvisorReviewCount;
	}
	public void setmTripAdvisorReviewCount(Integer mTripAdvisorReviewCount)
	{
		this.mTripAdvisorReviewCount = mTripAdvisorReviewCount;
	}
	public String getmTripAdvisorRatingUrl()
	{
		return mTripAdvisorRatingUrl;
	}
	public void setmTripAdvisorRatingUrl(String mTripAdvisorRatingUrl)
	{
		this.mTripAdvisorRatingUrl = mTripAdvisorRatingUrl;
	}
	public Float getmHotelRating()
	{
		return mHotelRating;
	}
	public void setmHotelRating(Float mHotelRating)
	{
		this.mHotelRating = mHotelRating;
	}
	public String getmDeepLink()
	{
		return mDeepLink;
	}
	public void setmDeepLink(String mDeepLink)
	{
		this.mDeepLink = mDeepLink;
	}
	public String getmAddress1()
	{
		return mAddress1;
	}
	public void setmAddress1(String mAddress1)
	{
		this.mAddress1 = mAddress1;
	}
	public String getmCity()
	{
		return mCity;
	}
	public void setmCity(String mCity)
	{
		this.mCity = mCity;
	}
	public String getmPostalCode()
	{
		return mPostalCode;
	}
	public void setmPostalCode(String mPostalCode)
	{
		this.mPostalCode = mPostalCode;
	}
	public String getmCountryCode()
	{
		return mCountryCode;
	}
	public void setmCountryCode(String mCountryCode)
	{
		this.mCountryCode = mCountryCode;
	}
	public String getmLocationDescription()
	{
		return mLocationDescription;
	}
	public void setmLocationDescription(String mLocationDescription)
	{
		this.mLocationDescription = mLocationDescription;
	}
	public String getmShortDescription()
	{
		return mShortDescription;
	}
	public void setmShortDescription(String mShortDescription)
	{
		this.mShortDescription = mShortDescription;
	}
	public String getmStateProvinceCode()
	{
		return mStateProvinceCode;
	}
	public void setmStateProvinceCode(String mStateProvinceCode)
	{
		this.mStateProvinceCode = mStateProvinceCode;
	}
	public Float getmLowRate()
	{
		return mLowRate;
	}
	public void setmLowRate(Float mLowRate)
	{
		this.mLowRate = mLowRate;
	}
	public Float getmHighRate()
	{
		return mHighRate;
	}
	public void setmHighRate(Float mHighRate)
	{
		this.mHighRate = mHighRate;
	}
	public String getmRateCurrencyCode()
	{
		return mRateCurrencyCode;
	}
	public void setmRateCurrencyCode(String mRateCurrencyCode)
	{
		this.mRateCurrencyCode = mRateCurrencyCode;
	}

	/**
	 * Used by Expedia.createHotelPlace, which fills the fields through the setters.
	 */
	protected ExpediaHotel(){}
	
	/**
	 * The reads must keep the exact order and types of writeToParcel, after the superclass fields,
	 * or every later field is read wrongly.
	 */
	protected ExpediaHotel(Parcel in)
	{
		super(in);

		mHotelId = in.readInt();
		mThumbNailUrl = in.readString();
		mTripAdvisorRating = in.readFloat();
		mTripAdvisorReviewCount = in.readInt();
		mTripAdvisorRatingUrl = in.readString();
		mHotelRating = in.readFloat();
		mDeepLink = in.readString();
		mAddress1 = in.readString();
		mCity = in.readString();
		mPostalCode = in.readString();
		mCountryCode = in.readString();
		mStateProvinceCode = in.readString();
		mLocationDescription = in.readString();
		mShortDescription = in.readString();
		mHotelsIn = in.readString();
		mLowRate = in.readFloat();
		mHighRate = in.readFloat();
		mRateCurrencyCode = in.readString();
    }
	
	/**
	 * mHotelId must be set before writing, because writeInt unboxes it.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags)
	{
		super.writeToParcel(out, flags);

		out.writeInt(mHotelId);
		out.writeString(mThumbNailUrl);
		// Null numbers are written as 0, so after a round trip a missing rating, count or rate
		// reads back as 0, not null.
		out.writeFloat((mTripAdvisorRating == null) ? 0 : mTripAdvisorRating);
		out.writeInt((mTripAdvisorReviewCount == null) ?  0 : mTripAdvisorReviewCount);
		out.writeString(mTripAdvisorRatingUrl);
		out.writeFloat((mHotelRating != null) ? mHotelRating : 0);
		out.writeString(mDeepLink);
		out.writeString(mAddress1);
		out.writeString(mCity);
		out.writeString(mPostalCode);
		out.writeString(mCountryCode);
		out.writeString(mStateProvinceCode);
		out.writeString(mLocationDescription);
		out.writeString(mShortDescription);
		out.writeString(mHotelsIn);
		out.writeFloat((mLowRate == null) ? 0 : mLowRate);
		out.writeFloat((mHighRate == null) ? 0 : mHighRate);
		out.writeString(mRateCurrencyCode);
	}

	/**
	 * Builds an Address from the stored fields. If a step throws, such as the country-name lookup,
	 * the error is logged and the partly filled address is returned. In that case the postal code
	 * and state extras are missing.
	 */
	@Override
	public Address getAddress()
	{
		Address address = null;

		try
		{
			address = new Address(Locale.getDefault());
			address.setAddressLine(0, mAddress1);
			address.setLocality(mCity);
			address.setCountryCode(mCountryCode);
			address.setCountryName(CountryCode.valueOf(mCountryCode).getName());
			address.setPostalCode(mPostalCode);

			//The state is stored in the 'extras' and read in the hotelsIn function
			Bundle b = new Bundle();
			// Same key that Expedia.hotelsIn reads for the state.
			b.putString("administrative_area_level_1", mStateProvinceCode);
			address.setExtras(b);
		} catch (Exception ex)
		{
			Logger.LogE(ex);
		}

		return address;
	}

	/**
	 * Takes the object from Expedia.downloadPhotoURLs and reads its RoomImages.RoomImage array.
	 * Every photo gets a fixed 350x350 size and its URL as the reference. A failure before the
	 * array is sized stores an empty array. A failure inside the loop leaves null entries after
	 * the last photo built.
	 */
	public void populatePhotoDetails(JSONObject jsonPhotos)
	{
		JSONArray photos;
		Photo[] pics = new Photo[0];

		try
		{
			photos = jsonPhotos.getJSONObject("RoomImages").getJSONArray("RoomImage");

			//Extract the photo details and store them
			pics = new Photo[photos.length()];
			
			for (int i = 0; i < photos.length(); i++)
			{
				JSONObject photo = (JSONObject) photos.get(i);
				pics[i] = new Photo();
				pics[i].setWidth(350);
				pics[i].setHeight(350);
				pics[i].setPhotoReference(photo.getString("url"));
			}
		} catch (JSONException ex)
		{
			Logger.LogE(ex);
		}

		setPhotos(pics);
	}
	
	/**
	 * Takes the full response from Expedia.downloadHotelInformation. The count is capped at
	 * maxPhotoDownload: 10 images with a cap of 4 give 4, and 3 images give 3.
	 */
	public void populateHotelImages(JSONObject jsonPhotos, int maxPhotoDownload)
	{
		JSONArray hotelimages;
		Photo[] pics = new Photo[0];

		try
		{
			hotelimages = jsonPhotos.getJSONObject("HotelInformationResponse")
					.getJSONObject("HotelImages").getJSONArray("HotelImage");

			//Extract the photo details and store them
			pics = new Photo[(maxPhotoDownload >= hotelimages.length()) ? hotelimages.length() : maxPhotoDownload];

			for (int i = 0; i < pics.length; i++)
			{
				JSONObject photo = (JSONObject) hotelimages.get(i);
				pics[i] = new Photo();
				pics[i].setWidth(350);
				pics[i].setHeight(350);
				pics[i].setPhotoReference(photo.getString("url"));
			}
		} catch (JSONException ex)
		{
			Logger.LogE(ex);
		}

		setPhotos(pics);
	}
	
	/**
	 * checkin and checkout must not be null; empty strings mean no dates. If either one is
	 * non-empty, both parameters are added, for example "checkin=a&checkout=" when only checkin is
	 * "a".
	 */
	public void buildDeepLinks(String checkin, String checkout)
	{
		try
		{
			String fromto = "";
			if (!checkin.equals("") || !checkout.equals(""))
			{
				fromto = "checkin=" + URLEncoder.encode(checkin,"UTF-8") + "&checkout=" + URLEncoder.encode(checkout,"UTF-8");
			}
			
			mDeepLink = "http://www.travelnow.com/templates/YOUR_EAN_CID/hotels/" + mHotelId + "/overview?" + fromto;
			// In the list link, the dates follow the destination parameter, so they need a leading
			// "&".
			if (!fromto.equals("")){fromto = "&" + fromto;}
			
			// The destination is the getAddress result passed through Expedia.hotelsIn and then
			// URL-encoded.
			mHotelsIn = "http://www.travelnow.com/templates/YOUR_EAN_CID/hotels/list?destination="
					+ URLEncoder.encode(Expedia.hotelsIn(this.getAddress()), "UTF-8") + fromto;
			
		} catch (UnsupportedEncodingException ex)
		{
			Logger.LogE(ex);
		}
	}
	

}
