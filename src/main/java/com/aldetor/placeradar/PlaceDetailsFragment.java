/*
 * Shows the details of one place passed in the fragment arguments: its name, photo, distance,
 * phone, website, ratings, price level and opening hours, plus a booking link, terms checkbox and
 * description when the place is an ExpediaHotel. onCreateView inflates the layout and reads the
 * arguments. For other places it parses the place's details JSON, unwrapping a "result" object,
 * and then calls the populate methods in a fixed order. Those methods share mRootView, mPlace,
 * mExpediaHotel, mPlaceDetailJSONObject and the checkbox, and report their own exceptions to
 * Google Analytics and Logger, so one failing section leaves the others drawn. The terms checkbox
 * gates launchHotelWebsite, and its checked state survives recreation through the saved-state
 * bundle.
 */
package com.aldetor.placeradar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Address;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxStatus;
import com.androidquery.callback.BitmapAjaxCallback;
import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.advertising.Expedia;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.graphics.Util;
import com.aldetor.placeradar.helper.GoogleAnalytics;
import com.aldetor.placeradar.maputils.DistanceUnits;
import com.aldetor.placeradar.maputils.FromTo;
import com.aldetor.placeradar.maputils.JourneyDetails;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.placeDetails.Review;
import com.aldetor.placeradar.staticfunctions.DFODateTime;
import com.aldetor.placeradar.staticfunctions.Logger;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;
import com.google.analytics.tracking.android.StandardExceptionParser;
import com.google.android.gms.maps.model.LatLng;

import java.io.File;
import java.math.BigDecimal;
import java.text.DecimalFormat;

import org.apmem.tools.layouts.FlowLayout;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceDetailsFragment extends Fragment
{

	ImageView mIVPhoto;
	Place mPlace;
	/**
	 * Non-null only when the "mPlace" argument is an ExpediaHotel; the populate methods use it to
	 * choose between the hotel branch and the details-JSON branch.
	 */
	ExpediaHotel mExpediaHotel = null;
	/**
	 * With longitudeFrom, the start point passed in the arguments; populateFirstSection measures
	 * the distance from here to the place.
	 */
	double mLatitudeFrom;
	double longitudeFrom;
	/**
	 * Filled from getBoolean, which gives false when "favsSearch" is absent; when true the
	 * distance line is hidden.
	 */
	Boolean mFavsSearch;
	String mPlaceType;
	/**
	 * Parsed details of a non-hotel place; stays null for Expedia hotels or when parsing fails,
	 * and populateReviewSection uses that null to skip the review list.
	 */
	JSONObject mPlaceDetailJSONObject;

	/**
	 * Set to the "opening_hours" object only by populateOpeningHoursSection, and only when it has
	 * "periods"; null until then.
	 */
	JSONObject mOpeningHours = null;

	private View mRootView;
	ProgressBar mProgressBar;
	ProgressBar mTandCProgress;

	/**
	 * Built in code rather than found in the layout, and added into the terms row only in the
	 * hotel branch of populateDetailsSection; launchHotelWebsite blocks only while it is visible
	 * and unchecked.
	 */
	private CheckBox mChk_EAN_TandCs;

	public PlaceDetailsFragment()
	{
	}

	@Override
	public void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		if (mChk_EAN_TandCs != null)
		{
			// Saved under the same key that onCreateView reads back, so a ticked box stays ticked
			// after rotation.
			outState.putBoolean("mChk_EAN_TandCs_state",
					mChk_EAN_TandCs.isChecked());
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		mRootView = inflater
				.inflate(R.layout.fragment_place_details, container, false);
		mProgressBar = (ProgressBar) mRootView.findViewById(R.id.progressBar);
		mTandCProgress = (ProgressBar) mRootView
				.findViewById(R.id.tandcprogress);

		// A fresh checkbox is made on every view creation, so its state must come from the bundle
		// below rather than from the old instance.
		mChk_EAN_TandCs = new CheckBox(getActivity());

		if (savedInstanceState != null
				&& savedInstanceState.containsKey("mChk_EAN_TandCs_state"))
		{
			mChk_EAN_TandCs.setChecked((Boolean) savedInstanceState
					.get("mChk_EAN_TandCs_state"));
		}

		// The outer catch of Throwable returns the inflated view even when the error reporting in
		// the inner catch throws.
		try
		{

			try
			{
				// The place and start coordinates must be in the arguments; a missing bundle
				// throws and lands in the inner catch, so no section is filled.
				mPlace = getArguments().getParcelable("mPlace");
				if (mPlace instanceof ExpediaHotel)
				{
					mExpediaHotel = (ExpediaHotel)mPlace;
				}
				mLatitudeFrom = getArguments().getDouble("mLatitudeFrom");
				longitudeFrom = getArguments().getDouble("longitudeFrom");
				 
				try
				{

					if (mExpediaHotel == null)
					{
						// Only non-hotel places carry a details JSON string; when it wraps its
						// fields in "result", the inner object replaces the outer one so later
						// lookups such as "website" work directly.
						mPlaceDetailJSONObject = new JSONObject(
								mPlace.getmDetailsJSON());

						if (mPlaceDetailJSONObject.has("result"))
						{
							mPlaceDetailJSONObject = (JSONObject) mPlaceDetailJSONObject
									.get("result");
						}

					}
				} catch (JSONException e)
				{

					// *** Google Analytics ***
					EasyTracker easyTracker = EasyTracker
							.getInstance(getActivity());
					// On a parse failure mPlaceDetailJSONObject keeps whatever it held, and the
					// sections that read it fail inside their own try blocks.
					easyTracker.send(MapBuilder.createException(
							new StandardExceptionParser(getActivity(), null)
									.getDescription(Thread
											.currentThread().getName(), e),
							false).build());
					Logger.e(
							getActivity(),
							getResources().getString(
									R.string.place_radar_error), e);
				}

				mFavsSearch = getArguments().getBoolean("favsSearch");
				// The type string decides in populateDetailsSection whether the hotel booking
				// layout is built.
				mPlaceType = mPlace.getmPlaceTypes();

				// The details section must run before populateExpediaHotelDescriptionSection,
				// which copies the website tag set there.
				populateFirstSection();

				populateDetailsSection();

				populateReviewSection();

				// Price level and opening hours come only from the details JSON, so hotels skip
				// them and get the description section instead.
				if (mExpediaHotel == null)
				{
					populatePriceRatingSection();
					populateOpeningHoursSection();
				}

				if (mExpediaHotel != null)
				{
					populateExpediaHotelDescriptionSection();
				}
			} catch (Exception e)
			{
				// *** Google Analytics ***
				EasyTracker easyTracker = EasyTracker
						.getInstance(getActivity());
				// Any failure while reading arguments or in a populate call is reported here; the
				// view is still returned partly filled.
				easyTracker.send(MapBuilder.createException(
						new StandardExceptionParser(getActivity(), null)
								.getDescription(Thread.currentThread()
										.getName(), e),
						false).build());
				Logger.e(getActivity(),
						getResources()
								.getString(R.string.place_radar_error),
						e);
			}
		} catch (Throwable e)
		{
			// Always hand back the inflated view, even if reporting failed
			return mRootView;
		}

		return mRootView;

	}

	/**
	 * Fills the top section, with the name, the vicinity when present, the first photo sized to
	 * half the screen, and the distance from the start point in the unit stored on the place,
	 * which indexes DistanceUnits.values() and so must be a valid ordinal.
	 */
	private void populateFirstSection()
	{
		try
		{
			AQuery aq = new AQuery(mRootView);

			LatLng mPlaceLatLng = new LatLng(mPlace.getLat(),
					mPlace.getLng());
			JourneyDetails jd = FromTo.distanceTo(new LatLng(
					mLatitudeFrom, longitudeFrom), mPlaceLatLng,
					DistanceUnits.values()[mPlace.getmDistanceUnit()]);

			TextView tvName = ((TextView) mRootView
					.findViewById(R.id.tv_name));

			TextView tvDistance = ((TextView) mRootView
					.findViewById(R.id.tv_distance));
			TextView tvVicinity = ((TextView) mRootView
					.findViewById(R.id.tv_vicinity));

			tvName.setText(mPlace.getPlaceName());

			if (mPlace.getVicinity() != null)
			{
				tvVicinity.setText(mPlace.getVicinity());
				tvVicinity.setVisibility(View.VISIBLE);
			}

			// Only the first photo is shown; its stored width and height drive both the requested
			// size and the final scaling.
			if (mPlace.getPhotos().length > 0)
			{

				mIVPhoto = (ImageView) mRootView.findViewById(R.id.iv_photo);

				// Make the image only half of the screen size
				DisplayMetrics dm = ((PlaceRadarApp)getActivity().getApplication()).getgDM();
				// Each dimension is halved; for example, a 1080×1920 display gives a 540×960 box
				// for the photo.
				// Calculate the size of the photo according to the screen
				final int maxPhotoWidth = dm.widthPixels / 2;
				final int maxPhotoHeight = dm.heightPixels / 2;
				final int imageWidth = mPlace.getPhotos()[0].getWidth();
				final int imageHeight = mPlace.getPhotos()[0].getHeight();

				// The scale from Util.GetScale sizes the download request and, capped at 3, the
				// bitmap finally shown.
				final float scale = Util
						.GetScale(imageWidth, imageHeight, maxPhotoWidth,
								maxPhotoHeight);
				String url = "";

				// Hotel photos are fetched through Web.serviceUrl from the photo reference; other
				// places build a download URL at the scaled size, so a 1600×1200 photo with scale
				// 0.5 is requested at 800×600.
				if (mExpediaHotel != null)
				{
					url = Web.serviceUrl(mPlace.getPhotos()[0].getPhotoReference());
				} else
				{
					url = mPlace.getPhotos()[0].BuildDownloadURL(Math
							.round(imageWidth * scale), Math.round(imageHeight
							* scale));
				}

				// A fresh download is stored in AQuery's file cache but not its memory cache, and
				// a file already cached for this URL is decoded directly in the branch below.
				boolean memCache = false;
				boolean fileCache = true;
				File file = aq.getCachedFile(url);
				if ((file != null))
				{
					// The cached file is decoded with a target width of the scaled image width.
					aq.id(R.id.iv_photo)
							.progress(R.id.progress).image(file, false,
							Math.round(imageWidth
									* scale),
							new BitmapAjaxCallback()
							{

								@Override
								public void callback(
										String url,
										ImageView iv,
										Bitmap bm,
										AjaxStatus status)
								{
									// The bitmap is shown only when it loaded and the status
									// message is "OK"; it is rescaled to the stored size times the
									// scale capped at 3, so 400×300 with scale 5 becomes 1200×900,
									// and otherwise the view is hidden.
									if ((bm != null)
											&& (status
													.getMessage()
													.equals("OK")))
									{
										Bitmap scaledBM = Bitmap
												.createScaledBitmap(
														bm,
														Math.round(imageWidth
																* ((scale > 3) ? 3
																		: scale)),
														Math.round(imageHeight
																* ((scale > 3) ? 3
																		: scale)),
														true);

										iv.setImageBitmap(scaledBM);

										iv.setVisibility(View.VISIBLE);
									} else
									{
										iv.setVisibility(View.GONE);
									}

								}
							});
				} else
				{
					aq.id(R.id.iv_photo)
							.progress(R.id.progress).image(url,
							memCache, fileCache, 0, 0,
							new BitmapAjaxCallback()
							{
								@Override
								public void callback(
										String url,
										ImageView iv,
										Bitmap bm,
										AjaxStatus status)
								{

									// The same capped rescale as the cached branch, but this
									// callback makes the view visible whether or not a bitmap
									// arrived.
									if ((bm != null)
											&& (status
													.getMessage()
													.equals("OK")))
									{
										Bitmap scaledBM = Bitmap
												.createScaledBitmap(
														bm,
														Math.round(imageWidth
																* ((scale > 3) ? 3
																		: scale)),
														Math.round(imageHeight
																* ((scale > 3) ? 3
																		: scale)),
														true);

										iv.setImageBitmap(scaledBM);

									}
									iv.setVisibility(View.VISIBLE);

								}
							});
				}
			}

			// Distance shows only outside a favourites search and when positive; kilometres and
			// miles keep at most one decimal, so 2.46 shows "2.5" and 3.0 shows "3", while other
			// units are rounded to a whole number, so 1234.6 shows "1235".
			if (mFavsSearch == false && jd.getmDistance() > 0)
			{

				String distanceText = "";

				if (jd.getmUnit() == DistanceUnits.Kilometers
						|| jd.getmUnit() == DistanceUnits.Miles)
				{
					DecimalFormat df = new DecimalFormat("###.#");
					distanceText = df.format(jd.getmDistance()) + " "
							+ jd.getmUnit().toString();
				} else
				{
					distanceText = Math.round(jd.getmDistance()) + " "
							+ jd.getmUnit().toString();
				}
				tvDistance.setText(distanceText);
			} else
			{
				tvDistance.setVisibility(View.GONE);
			}

		} catch (Exception e)
		{
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error),
					e);

		}
	} // End of section 1

	/**
	 * Fills the contact section with phone numbers and website, taken from the details JSON or,
	 * for hotels, from the deep link, and wires the click listeners. For a place typed "hotel"
	 * that has a website, it builds the terms row, booking link and more-hotels link.
	 */
	public void populateDetailsSection()
	{
		TextView tvDetails_Heading, tv_phone_label, tvContactTel, tvWebsite, tv_website_label, tvHotelsAtPlace, tv_eanTandCs;

		try
		{
			tvDetails_Heading = ((TextView) mRootView
					.findViewById(R.id.tv_details_heading));
			tv_phone_label = ((TextView) mRootView.findViewById(R.id.tv_phone_label));
			tvContactTel = ((TextView) mRootView.findViewById(R.id.tv_contact_tel));
			tvWebsite = ((TextView) mRootView.findViewById(R.id.tv_website));
			tv_website_label = ((TextView) mRootView.findViewById(R.id.tv_website_label));
			tvHotelsAtPlace = ((TextView) mRootView.findViewById(R.id.tv_hotelsatplace));

			mChk_EAN_TandCs.setVisibility(View.GONE);
			tv_eanTandCs = (TextView) mRootView.findViewById(R.id.tv_eanTandCs);

			RelativeLayout layout = ((RelativeLayout) mRootView
					.findViewById(R.id.rl_partner_icons_section));

			// The URL comes from the view's tag, set further down only when a website exists, and
			// is routed through launchHotelWebsite so the terms check applies.
			tvWebsite.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					launchHotelWebsite(v.getTag().toString());
				}
			});

			// Opens the tagged more-hotels link in WebViewActivity with the Expedia title strings
			// and logs the click.
			tvHotelsAtPlace.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					String link = v.getTag().toString();

					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("link", Uri.parse(link));
					i.putExtra("title",
							getString(R.string.expediaTemplateTitle));
					i.putExtra(
							"subtitle",
							getString(R.string.expediaTemplateSubTitle));
					startActivity(i);

					GoogleAnalytics.trackEvent(getActivity(), "ui action",
							"tvHotelsAtPlace click", link);
				}
			});

			// Ticking only shows a reminder toast and unticking does nothing; launchHotelWebsite
			// reads the checked state itself.
			mChk_EAN_TandCs.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{
					boolean isChecked = ((CheckBox) v).isChecked();

					if (isChecked == true)
					{

						Toast.makeText(
								getActivity().getApplicationContext(),
								getString(
										R.string.expediaAgreetoTandCs),
								Toast.LENGTH_LONG).show();

					}
				}
			});

			// The terms link opens in WebViewActivity with empty title and subtitle; its tag is
			// set in the hotel branch below.
			tv_eanTandCs.setOnClickListener(new View.OnClickListener()
			{
				public void onClick(View v)
				{

					String link = v.getTag().toString();

					Intent i = new Intent(getActivity(), WebViewActivity.class);
					i.putExtra("link", Uri.parse(link));
					i.putExtra("title", "");
					i.putExtra("subtitle", "");
					startActivity(i);

				}
			});

			String telNoIntl = "";
			String telNo = "";
			String website = "";

			// Each of the three values stays "" when its key is missing; hotels get only the deep
			// link, with "&amp;" turned back into "&", so "a=1&amp;b=2" becomes "a=1&b=2".
			if (mExpediaHotel == null)
			{
				if (mPlaceDetailJSONObject
						.has("international_phone_number"))
				{
					telNoIntl = mPlaceDetailJSONObject.get(
							"international_phone_number")
							.toString();
				}
				if (mPlaceDetailJSONObject.has("formatted_phone_number"))
				{
					telNo = mPlaceDetailJSONObject.get(
							"formatted_phone_number").toString();
				}
				if (mPlaceDetailJSONObject.has("website"))
				{
					website = mPlaceDetailJSONObject.get("website")
							.toString();
				}
			} else
			{
				website = mExpediaHotel.getmDeepLink().replace("&amp;", "&");
			}

			// The heading shows when any contact value exists or mOpeningHours has been set.
			if (!telNoIntl.equals("") || !telNo.equals("")
					|| !website.equals("") || mOpeningHours != null)
			{
				tvDetails_Heading.setVisibility(View.VISIBLE);

				if ((telNoIntl + telNo).equals(""))
				{
					tvContactTel.setVisibility(View.GONE);
				} else
				{

					// When both numbers exist only the international one is shown; when just one
					// exists the concatenation equals it, so "" plus "+44 20 1234" shows "+44 20
					// 1234".
					if (!telNoIntl.equals("") && !telNo.equals(""))
					{
						tv_phone_label.setVisibility(View.VISIBLE);

						String telText = telNoIntl;

						tvContactTel.setVisibility(View.VISIBLE);
						tvContactTel.setText(telText);
					} else
					{
						tv_phone_label.setVisibility(View.VISIBLE);

						String telText = telNo + telNoIntl;

						tvContactTel.setVisibility(View.VISIBLE);
						tvContactTel.setText(telText);
					}

				}

			}

			// The address feeds Expedia.hotelsIn, whose text labels the more-hotels link in the
			// hotel branch.
			Address address = null;

			if (mExpediaHotel == null)
			{
				address = mPlace.getAddress();
			} else
			{
				address = mExpediaHotel.getAddress();
			}

			String hotelsIn = Expedia.hotelsIn(address);

			if (!website.equals(""))
			{

				// The match is case-insensitive, so "Hotel" and "HOTEL" also take the booking
				// layout, which reads mExpediaHotel below.
				if (mPlaceType.equalsIgnoreCase("hotel"))
				{

					String link = website;

					FlowLayout llTandC = (FlowLayout) mRootView
							.findViewById(R.id.llTandC);
					mChk_EAN_TandCs
							.setBackgroundResource(R.drawable.checkbox_background);

					mChk_EAN_TandCs.setButtonDrawable(R.drawable.checkbox);
					LinearLayout.LayoutParams llParams = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The code-built checkbox joins the flow layout beside the terms link, so it
					// wraps with the text on narrow screens.
					llTandC.addView(mChk_EAN_TandCs, llParams);

					String linkText = getString(
							R.string.expediaTandCLinkText);

					String TandCLink = getString(
							R.string.expediaTandCURL);
					tv_eanTandCs.setText(Html.fromHtml("<a href=\""
							+ TandCLink + "\">" + linkText + "</a>"));
					tv_eanTandCs.setTag(TandCLink);

					llTandC.setVisibility(RelativeLayout.VISIBLE);

					tv_eanTandCs.setVisibility(RelativeLayout.VISIBLE);
					mChk_EAN_TandCs.setVisibility(RelativeLayout.VISIBLE);

					// tvHotelsAtPlace is re-anchored below the terms row so the two don't overlap
					// once the row becomes visible.
					int belowView = R.id.llTandC;

					RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) tvHotelsAtPlace
							.getLayoutParams();
					rlParams.addRule(RelativeLayout.BELOW, belowView);
					tvHotelsAtPlace.setLayoutParams(rlParams);

					tvWebsite.setText(Html.fromHtml("<a href=\"" + link
							+ "\">"
							+ getString(R.string.expediaBookingMessage)
							+ "</a>"));

					// In the booking layout the phone line is hidden even if numbers were found
					// above.
					tv_phone_label.setVisibility(View.GONE);
					tvContactTel.setVisibility(View.GONE);

					tvWebsite.setTag(link);

					tvWebsite
							.setTextColor(getResources().getColorStateList(
									R.color.linkcolor));

					tvWebsite.setVisibility(View.VISIBLE);

					tv_website_label.setVisibility(View.VISIBLE);

					// The more-hotels link is shown only when the address has a locality, with the
					// text being the message plus the hotelsIn text in upper case.
					String expediaLink = mExpediaHotel.getmHotelsIn();

					if (address.getLocality() != null)
					{

						tvHotelsAtPlace.setTag(expediaLink);

						String atPlacetext = getString(
								R.string.moreExpediaHotelsMessage)
								+ " " + hotelsIn.toUpperCase();

						tvHotelsAtPlace.setText(Html.fromHtml("<a href=\""
								+ expediaLink + "\">" + atPlacetext
								+ "</a>"));

						tvHotelsAtPlace.setVisibility(View.VISIBLE);

					}

				} else
				{
					// For other places the raw URL serves as both the link target and the visible
					// text.
					tvWebsite.setText(Html.fromHtml("<a href=\"" + website
							+ "\">" + website + "</a>"));
					tvWebsite.setTag(website);

				}

			}

		} catch (Exception e)
		{
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error),
					e);
		}

	}

	/**
	 * Opens the URL in WebViewActivity titled with the upper-cased place name, unless the terms
	 * checkbox is visible and unticked, in which case it only asks for acceptance. The checkbox is
	 * visible only in the hotel booking layout, so other websites open directly.
	 */
	private void launchHotelWebsite(String url)
	{
		try
		{
			if (mChk_EAN_TandCs.isChecked() == false
					&& mChk_EAN_TandCs.getVisibility() == View.VISIBLE)
			{

				Toast.makeText(
						getActivity().getApplicationContext(),
						getString(
								R.string.expediaAskAcceptTandCs),
						Toast.LENGTH_LONG).show();

			} else
			{
				Intent i = new Intent(getActivity(), WebViewActivity.class);
				i.putExtra("link", Uri.parse(url));
				i.putExtra(
						"title",
						mPlace.getPlaceName().toUpperCase());
				i.putExtra("subtitle", "");
				startActivity(i);

				GoogleAnalytics.trackEvent(getActivity(), "ui action",
						"tvWebsite click", url);
			}
		} catch (Exception e)
		{
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());

		}
	}

	/**
	 * Shows the average of the place's reviews with their count, or falls back to the Google
	 * rating and then the Expedia hotel rating, hiding the rating views when neither is set.
	 */
	private void populateReviewSection()
	{
		TextView tvRatingLabel, tvNumReviews, tv_rating_heading;
		RatingBar rbRating;
		Review[] reviews = null;

		try
		{
			tvRatingLabel = ((TextView) mRootView
					.findViewById(R.id.tv_rating_label));

			rbRating = ((RatingBar) mRootView
					.findViewById(R.id.rb_rating));

			tvNumReviews = ((TextView) mRootView
					.findViewById(R.id.tv_numreviews));

			tv_rating_heading = ((TextView) mRootView
					.findViewById(R.id.tv_rating_heading));

			// Rating
			if (mPlaceDetailJSONObject != null)
			{
				// Reviews are read only when the details JSON exists, so Expedia hotels always
				// take the fallback rating path.
				reviews = mPlace.getReviews();
			}

			if (reviews != null && reviews.length != 0)
			{

				tv_rating_heading.setVisibility(View.VISIBLE);

				tvRatingLabel.setVisibility(View.VISIBLE);
				tvNumReviews.setVisibility(View.VISIBLE);
				rbRating.setVisibility(View.VISIBLE);

				// The average is truncated to one decimal, not rounded: ratings 4, 4 and 5 give
				// 4.333…, which becomes 4.3, and 4 and 5 give 4.5.
				Double avgRating = 0.0;
				Double temp = 0.0;
				for (int i = 0; i < reviews.length; i++)
				{
					temp += reviews[i].getmRating();
				}
				avgRating = temp / reviews.length;

				rbRating.setRating(Float.valueOf(new BigDecimal(avgRating
						.toString()).setScale(1, BigDecimal.ROUND_DOWN)
						.toString()));
				tvNumReviews.setText(" (" + reviews.length + " reviews)");

			} else
			{
				tvNumReviews.setVisibility(View.GONE);

				// Both ratings count as missing when zero; a non-zero Google rating wins over the
				// hotel rating.
				if (mPlace.getmGoogleRating() == 0
						&& (mExpediaHotel == null || mExpediaHotel.getmHotelRating() == 0))
				{

					tvRatingLabel.setVisibility(View.GONE);

					rbRating.setVisibility(View.GONE);

				} else
				{

					Float rating = null;

					if (mPlace.getmGoogleRating() != 0)
					{
						rating = mPlace.getmGoogleRating();
					} else
					{
						rating = mExpediaHotel.getmHotelRating();
					}

					tv_rating_heading.setVisibility(View.VISIBLE);

					tvRatingLabel.setVisibility(View.VISIBLE);

					rbRating.setVisibility(View.VISIBLE);

					rbRating.setRating(rating);

				}

			}

		} catch (Exception e)
		{
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker
					.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread()
									.getName(), e),
					false).build());
			Logger.e(getActivity(),
					getResources().getString(
							R.string.place_radar_error), e);

		}
	} // End of section 3

	/**
	 * Maps the details JSON "price_level" to a word: 0 is Free and 4 is Very Expensive. Any other
	 * number leaves the text empty while the views are still made visible, and a non-numeric value
	 * throws and is reported.
	 */
	private void populatePriceRatingSection()
	{
		TextView tvPriceLevel, tvPriceLevelLabel, tv_rating_heading;

		try
		{
			tvPriceLevel = ((TextView) mRootView
					.findViewById(R.id.tv_price_level));

			tvPriceLevelLabel = ((TextView) mRootView
					.findViewById(R.id.tv_price_level_label));

			tv_rating_heading = ((TextView) mRootView
					.findViewById(R.id.tv_rating_heading));

			// Price Level
			if (mPlaceDetailJSONObject.has("price_level"))
			{

				String expense = "";
				int price = Integer.parseInt(mPlaceDetailJSONObject.get(
						"price_level").toString());

				switch (price)
				{
				case 0:
					expense = "Free";
					break;
				case 1:
					expense = "Inexpensive";
					break;
				case 2:
					expense = "Moderate";
					break;
				case 3:
					expense = "Expensive";
					break;
				case 4:
					expense = "Very Expensive";
					break;
				}

				tv_rating_heading.setVisibility(View.VISIBLE);
				tvPriceLevel.setVisibility(View.VISIBLE);
				tvPriceLevelLabel.setVisibility(View.VISIBLE);

				tvPriceLevel.setText(expense);

			} else
			{

				tvPriceLevel.setVisibility(View.GONE);
				tvPriceLevelLabel.setVisibility(View.GONE);

			}
		} catch (Exception e)
		{
			
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error),
					e);
		}
	}

	/**
	 * Adds one line per opening period, formatted by DFODateTime.getDayOpenString from the open
	 * day and the open and close times. The section shows only when "opening_hours" has "periods".
	 */
	private void populateOpeningHoursSection()
	{
		TextView hoursHeading;

		try
		{
			if (mPlaceDetailJSONObject.has("opening_hours")
					&& mPlaceDetailJSONObject.getJSONObject("opening_hours")
							.has("periods"))
			{
				// We have opening times

				mOpeningHours = mPlaceDetailJSONObject
						.getJSONObject("opening_hours");

				JSONArray days = mOpeningHours.getJSONArray("periods");

				hoursHeading = (TextView) mRootView
						.findViewById(R.id.tv_opening_hours_heading);

				LinearLayout llOHTVSection = (LinearLayout) mRootView
						.findViewById(R.id.opening_hours_tv_section);

				RelativeLayout rlOpeningHoursSection = (RelativeLayout) mRootView
						.findViewById(R.id.opening_hours_section);

				String text = "";

				for (int i = 0; i < days.length(); i++)
				{

					JSONObject day;

					day = (JSONObject) days.get(i);

					JSONObject open;

					JSONObject close;

					// A period lacking either an "open" or a "close" object is reported and
					// skipped, and the remaining days are still listed.
					try
					{

					open = day.getJSONObject("open");

					close = day.getJSONObject("close");

					
					}
					catch (JSONException e)
					{
						
						// *** Google Analytics ***
						EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
						easyTracker.send(MapBuilder.createException(
								new StandardExceptionParser(getActivity(), null)
										.getDescription(Thread.currentThread().getName(),
												e), false).build());

						continue;
						
					}
					
					int numericDay = Integer.parseInt(open.get("day")
							.toString());
					String openTime = open.get("time").toString();
					String closeTime = close.get("time").toString();

					text = DFODateTime.getDayOpenString(numericDay, openTime,
							closeTime);

					TextView dayView = new TextView(getActivity());
					dayView.setText(text);

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);

					dayView.setLayoutParams(lp);

					llOHTVSection.addView(dayView);
				}

				// The section shows only when the container holds more than one child after the
				// loop, counting any children it had from the layout.
				if (llOHTVSection.getChildCount() > 1)
				{
					rlOpeningHoursSection.setVisibility(View.VISIBLE);
				}
			}
		} catch (Exception e)
		{

			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error),
					e);
		}

	}

	/**
	 * Shows the hotel's short description with a clickable "MORE..." that leads to the booking
	 * link through the terms check.
	 */
	private void populateExpediaHotelDescriptionSection()
	{
		RelativeLayout rl_expedia_hotel_description_section;
		TextView tv_expedia_hotel_description_heading;
		TextView tv_expedia_hotel_short_description;

		rl_expedia_hotel_description_section = (RelativeLayout) mRootView
				.findViewById(R.id.expedia_hotel_description_section);

		tv_expedia_hotel_description_heading = (TextView) mRootView
				.findViewById(R.id.tv_expedia_hotel_short_description_heading);
		tv_expedia_hotel_short_description = (TextView) mRootView
				.findViewById(R.id.tv_expedia_hotel_short_description);

		tv_expedia_hotel_short_description
				.setMovementMethod(LinkMovementMethod.getInstance());

		try
		{
			if ("".equals(mExpediaHotel.getmShortDescription()) == false)
			{

				rl_expedia_hotel_description_section
						.setVisibility(View.VISIBLE);

				tv_expedia_hotel_description_heading.setVisibility(View.VISIBLE);

				tv_expedia_hotel_short_description.setVisibility(View.VISIBLE);

				String shortDescription = mExpediaHotel.getmShortDescription();

				shortDescription = shortDescription.trim();

				shortDescription = shortDescription.replaceAll("(\\n)", "");

				// Leading labels are cut by length: "Property Location" is 17 characters and
				// "Location." is 9, so "Location. Near the beach" becomes "Near the beach" after
				// the trim.
				if (shortDescription.startsWith("Property Location"))
				{
					shortDescription = shortDescription.substring(17);
				} else if (shortDescription.startsWith("Location."))
				{
					shortDescription = shortDescription.substring(9);
				}

				shortDescription = shortDescription.trim();

				final String finalText = shortDescription + " MORE...";

				// indexOf finds the first "MORE...", and the span ends at the text length, so
				// "Near the beach" gives an 22-character text with the span from 15 to 22.
				int moreStart = finalText.indexOf("MORE...");

				int moreEnd = finalText.length() - 1;

				tv_expedia_hotel_short_description
						.setMovementMethod(LinkMovementMethod.getInstance());

				tv_expedia_hotel_short_description.setText(finalText);

				TextView tvWebsite = (TextView) mRootView
						.findViewById(R.id.tv_website);

				// The tag is the booking link that populateDetailsSection set on tvWebsite, so
				// that section must run first.
				tv_expedia_hotel_short_description.setTag(tvWebsite.getTag());

				// The cast works because a TextView with a LinkMovementMethod keeps its text as a
				// Spannable.
				Spannable mySpannable = (Spannable) tv_expedia_hotel_short_description
						.getText();
				ClickableSpan myClickableSpan = new ClickableSpan()
				{
					@Override
					public void onClick(View widget)
					{
						launchHotelWebsite(widget.getTag().toString());
					}
				};

				mySpannable.setSpan(myClickableSpan, moreStart, moreEnd + 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e)
		{
			// *** Google Analytics ***
			EasyTracker easyTracker = EasyTracker.getInstance(getActivity());
			easyTracker.send(MapBuilder.createException(
					new StandardExceptionParser(getActivity(), null)
							.getDescription(Thread.currentThread().getName(),
									e), false).build());
			Logger.e(getActivity(),
					getResources().getString(R.string.place_radar_error),
					e);
		}

	}

	/**
	 * The lifecycle overrides from here on only delegate to the superclass.
	 */
	@Override
	public void onResume()
	{

		super.onResume();

	}

	@Override
	public void onPause()
	{

		super.onPause();

	}

	@Override
	public void onDetach()
	{

		super.onDetach();

	}

	@Override
	public void onStop()
	{

		super.onStop();

	}

	@Override
	public void onLowMemory()
	{
		super.onLowMemory();

	}

	@Override
	public void onDestroy()
	{

		super.onDestroy();

	}

}
