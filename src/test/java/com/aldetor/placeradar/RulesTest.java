/*
 * Checks the helpers behind the screens, mostly without starting an activity. It covers
 * PlaceJSONParser's result list, FromTo distance units, Place.getAddress from stored details JSON,
 * Expedia.hotelsIn, parceling of ExpediaHotel, the Place comparators, DFODateTime opening hours,
 * Expedia.callExpediaAPI against a local WebServices stub, and hotel deep links. Each test builds
 * its own inputs, so the tests share no state except the services system property set in the API
 * test.
 */
package com.aldetor.placeradar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Address;
import android.os.Bundle;
import android.os.Parcel;

import com.aldetor.placeradar.Util.Web;
import com.aldetor.placeradar.advertising.Expedia;
import com.aldetor.placeradar.advertising.ExpediaHotel;
import com.aldetor.placeradar.helper.PlaceJSONParser;
import com.aldetor.placeradar.maputils.DistanceUnits;
import com.aldetor.placeradar.maputils.FromTo;
import com.aldetor.placeradar.maputils.JourneyDetails;
import com.aldetor.placeradar.placeDetails.Place;
import com.aldetor.placeradar.staticfunctions.DFODateTime;
import com.google.android.gms.maps.model.LatLng;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import services.WebServices;

/** The rules the screens rest on: parsing, distances, addresses, parcels, sorting, hotel links. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	@Test
	public void parserKeepsThePageTokenOnlyWhenOneComes() throws Exception {
		// The parser returns a list whose slot 0 holds the places, slot 1 the next-page token and
		// slot 2 the status. Names are trimmed and the rating string becomes a float.
		ArrayList<Object> page = new PlaceJSONParser().parse(new JSONObject("{\"status\":\"OK\",\"next_page_token\":\"t1\",\"results\":"
				+ "[{\"name\":\" Cafe \",\"vicinity\":\"1 High St\",\"geometry\":{\"location\":{\"lat\":51.5,\"lng\":-0.1}},\"rating\":\"4.5\"}]}"));
		Place place = ((List<Place>) page.get(0)).get(0);
		assertEquals("Cafe", place.getPlaceName());
		assertEquals(4.5f, place.getmGoogleRating(), 0);
		assertEquals("t1", page.get(1));
		// A zero-results answer gives an empty place list, a null token in slot 1, and its status.
		ArrayList<Object> last = new PlaceJSONParser().parse(new JSONObject("{\"status\":\"ZERO_RESULTS\",\"results\":[]}"));
		assertTrue(((List<?>) last.get(0)).isEmpty());
		assertNull(last.get(1));
		assertEquals("ZERO_RESULTS", last.get(2));
	}

	@Test
	public void distancesSwitchUnitsAtAKilometreAndAMile() {
		// On the equator a degree of longitude is about 111.32 km. So 0.008 gives about 0.89 km,
		// under a kilometre, which is shown in meters, and 0.01 gives about 1.11 km, shown in
		// kilometres.
		LatLng from = new LatLng(0, 0);
		JourneyDetails near = FromTo.distanceTo(from, new LatLng(0, 0.008), DistanceUnits.Kilometers);
		assertEquals(DistanceUnits.Meters, near.getmUnit());
		assertEquals(DistanceUnits.Kilometers, FromTo.distanceTo(from, new LatLng(0, 0.01), DistanceUnits.Kilometers).getmUnit());
		// In miles, 0.014 gives about 1.556 km or 0.967 miles, so yards; 0.0146 gives about 1.625
		// km, which is 1.01 miles.
		assertEquals(DistanceUnits.Yards, FromTo.distanceTo(from, new LatLng(0, 0.014), DistanceUnits.Miles).getmUnit());
		JourneyDetails far = FromTo.distanceTo(from, new LatLng(0, 0.0146), DistanceUnits.Miles);
		assertEquals(DistanceUnits.Miles, far.getmUnit());
		assertEquals(1.01f, far.getmDistance(), 0.01f);
	}

	@Test
	public void addressComesFromTheDetailsComponents() throws Exception {
		Place place = new Place();
		place.setLat(37.77);
		place.setLng(-122.41);
		// Only the details JSON feeds the address, and each component is matched by its types.
		place.setmDetailsJSON("{\"status\":\"OK\",\"result\":{\"address_components\":["
				+ "{\"long_name\":\"500\",\"short_name\":\"500\",\"types\":[\"street_number\"]},"
				+ "{\"long_name\":\"Market St\",\"short_name\":\"Market St\",\"types\":[\"route\"]},"
				+ "{\"long_name\":\"San Francisco\",\"short_name\":\"SF 94105\",\"types\":[\"locality\",\"political\"]},"
				+ "{\"long_name\":\"California\",\"short_name\":\"CA\",\"types\":[\"administrative_area_level_1\",\"political\"]},"
				+ "{\"long_name\":\"United States\",\"short_name\":\"US\",\"types\":[\"country\",\"political\"]}]}}");
		Address address = place.getAddress();
		// The locality is expected as the first word of the short name, and the state's short code
		// goes into the extras under its type name.
		assertEquals("SF", address.getLocality());
		assertEquals("Market St", address.getThoroughfare());
		assertEquals("US", address.getCountryCode());
		assertEquals("CA", address.getExtras().getString("administrative_area_level_1"));
		// For this address the hotels-in text joins the locality with the state's long name.
		assertEquals("SF California", Expedia.hotelsIn(address));
		// A details status other than OK yields no address at all.
		place.setmDetailsJSON("{\"status\":\"NOT_FOUND\"}");
		assertNull(place.getAddress());
	}

	@Test
	public void hotelsInNamesTheTownAndCountryOrTheTownOnce() {
		Address address = new Address(Locale.UK);
		address.setLocality("London");
		address.setCountryName("United Kingdom");
		address.setCountryCode("GB");
		// Town and country name are joined, but a name shared by both appears once, and a
		// postal_town extra replaces the locality.
		assertEquals("London United Kingdom", Expedia.hotelsIn(address));
		address.setLocality("Singapore");
		address.setCountryName("Singapore");
		address.setCountryCode("SG");
		assertEquals("Singapore", Expedia.hotelsIn(address));
		Bundle extras = new Bundle();
		extras.putString("postal_town", "Oxford");
		address.setExtras(extras);
		assertEquals("Oxford Singapore", Expedia.hotelsIn(address));
	}

	@Test
	public void placesAndHotelsSurviveAParcel() throws Exception {
		// The hotel's name is HTML-unescaped on creation, and its rating and rates are read from
		// strings.
		ExpediaHotel hotel = Expedia.createHotelPlace(new JSONObject("{\"hotelId\":7,\"name\":\"Inn &amp; Spa\",\"latitude\":51.5,"
				+ "\"longitude\":-0.1,\"city\":\"London\",\"countryCode\":\"GB\",\"lowRate\":\"80\",\"highRate\":\"120\",\"hotelRating\":\"3.5\"}"));
		assertEquals("Inn & Spa", hotel.getPlaceName());
		// The parcel must be rewound to position 0 before reading back. The copy must keep the id,
		// rating and rate, and an address whose country name is derived from the code.
		Parcel parcel = Parcel.obtain();
		parcel.writeParcelable(hotel, 0);
		parcel.setDataPosition(0);
		ExpediaHotel copy = parcel.readParcelable(ExpediaHotel.class.getClassLoader());
		assertEquals("Inn & Spa", copy.getPlaceName());
		assertEquals(7, (int) copy.getmHotelId());
		assertEquals(3.5f, copy.getmHotelRating(), 0);
		assertEquals(120f, copy.getmHighRate(), 0);
		assertEquals("United Kingdom", copy.getAddress().getCountryName());
	}

	@Test
	public void comparatorsPutUnratedAndUnpricedLastWhenAscending() {
		// Unrated places and hotels with zero rates go last in both directions, while the rest
		// follow the chosen order.
		Place rated = new Place(), unrated = new Place(), best = new Place();
		rated.setmGoogleRating(3f);
		best.setmGoogleRating(4.5f);
		List<Place> places = new ArrayList<Place>(Arrays.asList(unrated, best, rated));
		places.sort(new Place.RatingComparator(Place.AscDesc.Asc));
		assertEquals(Arrays.asList(rated, best, unrated), places);
		places.sort(new Place.RatingComparator(Place.AscDesc.Desc));
		assertEquals(Arrays.asList(best, rated, unrated), places);

		ExpediaHotel cheap = hotel(50, 70), free = hotel(0, 0), dear = hotel(200, 300);
		List<Place> hotels = new ArrayList<Place>(Arrays.asList(free, dear, cheap));
		hotels.sort(new Place.PriceComparator(Place.AscDesc.Asc));
		assertEquals(Arrays.asList(cheap, dear, free), hotels);
		hotels.sort(new Place.PriceComparator(Place.AscDesc.Desc));
		assertEquals(Arrays.asList(dear, cheap, free), hotels);
	}

	private static ExpediaHotel hotel(float low, float high) {
		// An empty JSON object builds a hotel with no fields set, so only the rates given here
		// affect the comparator.
		ExpediaHotel hotel = Expedia.createHotelPlace(new JSONObject());
		hotel.setmLowRate(low);
		hotel.setmHighRate(high);
		return hotel;
	}

	@Test
	public void openingHoursReadAsDayAndTimes() {
		// Day index 0 is Sunday and 6 is Saturday; four-digit times get a colon after the hour.
		assertEquals("Sunday: 10:00 - 16:00", DFODateTime.getDayOpenString(0, "1000", "1600"));
		assertEquals("Saturday: 09:30 - 23:45", DFODateTime.getDayOpenString(6, "0930", "2345"));
	}

	@Test
	public void hotelListAnswersAreArraysForOneHotelOrMany() throws Exception {
		// WebServices serves canned answers from the data file, and pointing Web.SERVICES_PROPERTY
		// at its address sends the API calls to it.
		WebServices server = new WebServices("stubs/services/data.json", 0);
		System.setProperty(Web.SERVICES_PROPERTY, server.getAddress());
		String list = "http://api.ean.com/ean-services/rs/hotel/v3/list?numberOfResults=20&searchRadiusUnit=KM&latitude=";
		// Five hotels come back as five array items, a single hotel still comes back as a one-item
		// array, and a location with no hotels gives null.
		JSONArray many = Expedia.callExpediaAPI(list + "51.5074&longitude=-0.1278&searchRadius=5");
		assertEquals(5, many.length());
		assertEquals("Riverside Hotel", many.getJSONObject(0).getString("name"));
		JSONArray one = Expedia.callExpediaAPI(list + "37.7749&longitude=-122.4194&searchRadius=5");
		assertEquals(1, one.length());
		assertNull(Expedia.callExpediaAPI(list + "0&longitude=0&searchRadius=5"));
		server.stop();
	}

	@Test
	public void deepLinksCarryTheDatesOnlyWhenGiven() {
		ExpediaHotel hotel = Expedia.createHotelPlace(new JSONObject());
		hotel.setmHotelId(201);
		hotel.setmCity("San Francisco");
		hotel.setmCountryCode("US");
		hotel.setmStateProvinceCode("CA");
		// Empty dates leave the check-in and check-out parameters out. The hotels-in link names
		// the city and the state's full name, with spaces as plus signs.
		hotel.buildDeepLinks("", "");
		assertTrue(hotel.getmDeepLink().endsWith("/hotels/201/overview?"));
		assertTrue(hotel.getmHotelsIn().endsWith("/hotels/list?destination=San+Francisco+California"));
		// When dates are given, both links append them with each slash encoded as %2F.
		hotel.buildDeepLinks("03/10/27", "03/12/27");
		assertTrue(hotel.getmDeepLink().endsWith("/hotels/201/overview?checkin=03%2F10%2F27&checkout=03%2F12%2F27"));
		assertTrue(hotel.getmHotelsIn().endsWith("destination=San+Francisco+California&checkin=03%2F10%2F27&checkout=03%2F12%2F27"));
	}
}
