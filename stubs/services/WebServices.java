// Stand-in for the web services the app calls, which can't be had here: the Google Places web API (nearby
// search, details, photo) and the hotel partner's API (hotel list, hotel information, room images, images).
// A small working server on 127.0.0.1 that computes every answer from the request and the data file beside
// it (data.json), in the shapes the app's parsers read. A run points the app at it with the system property
// placeradar.services (see Util.Web).
package services;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class WebServices {
	static final int PAGE_SIZE = 20;
	private final HttpServer mServer;
	private final JsonObject mData;
	private final Map<String, String[]> mPageTokens = new ConcurrentHashMap<String, String[]>();
	private int mNextToken = 0;

	/** Starts the server on 127.0.0.1; port 0 picks a free one. */
	public WebServices(String dataFile, int port) throws IOException {
		System.setProperty("java.awt.headless", "true");
		try (FileReader reader = new FileReader(dataFile)) {
			mData = new Gson().fromJson(reader, JsonObject.class);
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	/** What the placeradar.services setting takes to reach this server. */
	public String getAddress() {
		return "http://127.0.0.1:" + mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
		byte[] body;
		String type = "application/json";
		try {
			// No key parameter is checked, whereas the real Places API refuses requests without a
			// valid key.
			if (path.endsWith("/place/nearbysearch/json"))
				body = json(nearbySearch(query));
			else if (path.endsWith("/place/details/json"))
				body = json(details(query.get("reference")));
			else if (path.endsWith("/place/photo"))
				body = placePhoto(query);
			else if (path.endsWith("/hotel/v3/list"))
				body = json(hotelList(query));
			else if (path.endsWith("/hotel/v3/info"))
				body = json(hotelInformation(query.get("hotelId")));
			else if (path.endsWith("/hotel/v3/roomImages"))
				body = json(roomImages(query.get("hotelId")));
			else if (path.startsWith("/hotels/"))
				body = image(350, 350, path);
			else
				body = null;
			if (body != null && body.length > 0 && body[0] != '{')
				type = "image/png";
		} catch (RuntimeException e) {
			// A malformed request, such as one with no location, gets a bare 404 here. The real
			// Places API answers such a request with 200 and an INVALID_REQUEST status.
			body = null;
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			if (body != null)
				out.write(body);
		}
	}

	private static Map<String, String> parseQuery(String raw) {
		Map<String, String> query = new HashMap<String, String>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0)
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		return query;
	}

	private static byte[] json(JsonObject object) {
		return object.toString().getBytes(StandardCharsets.UTF_8);
	}

	/** Metres between two points on a sphere. */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
		double a = Math.pow(Math.sin(dLat / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
		return 6371009 * 2 * Math.asin(Math.sqrt(a));
	}

	private Iterable<JsonElement> places() {
		return mData.getAsJsonArray("places");
	}

	private JsonObject nearbySearch(Map<String, String> query) {
		String[] search;
		int offset = 0;
		if (query.containsKey("pagetoken")) {
			search = mPageTokens.remove(query.get("pagetoken"));
			if (search == null)
				return status("INVALID_REQUEST");
			offset = Integer.parseInt(search[3]);
		} else
			search = new String[] { query.get("location"), query.get("radius"), query.get("types"), "0" };
		String[] location = search[0].split(",");
		double lat = Double.parseDouble(location[0]), lng = Double.parseDouble(location[1]);
		double radius = Double.parseDouble(search[1]);
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : places()) {
			JsonObject place = e.getAsJsonObject();
			// The whole types value is matched as one type, whereas the real API splits a types
			// value on '|' into several types.
			if (place.getAsJsonArray("types").toString().contains("\"" + search[2] + "\"")
					&& distance(lat, lng, place.get("lat").getAsDouble(), place.get("lng").getAsDouble()) <= radius)
				found.add(place);
		}
		JsonObject response = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
		JsonArray results = new JsonArray();
		// Results keep the data file's order, whereas the real search ranks them by prominence.
		for (int i = offset; i < Math.min(found.size(), offset + PAGE_SIZE); i++)
			results.add(placeResult(found.get(i), 1));
		response.add("results", results);
		if (found.size() > offset + PAGE_SIZE) {
			// Here a token works at once and pages go on without limit. The real API makes a token
			// valid only after a short delay and stops after three pages of twenty.
			String token = "page" + (mNextToken++);
			mPageTokens.put(token, new String[] { search[0], search[1], search[2], String.valueOf(offset + PAGE_SIZE) });
			response.addProperty("next_page_token", token);
		}
		return response;
	}

	private static JsonObject status(String status) {
		JsonObject response = new JsonObject();
		response.addProperty("status", status);
		response.add("results", new JsonArray());
		return response;
	}

	/** A search result: id, name, vicinity, location, rating, reference, types and the first photos. */
	private static JsonObject placeResult(JsonObject place, int maxPhotos) {
		JsonObject result = new JsonObject();
		String id = place.get("id").getAsString();
		result.addProperty("id", id);
		result.addProperty("name", place.get("name").getAsString());
		result.addProperty("vicinity", place.get("vicinity").getAsString());
		JsonObject location = new JsonObject();
		location.add("lat", place.get("lat"));
		location.add("lng", place.get("lng"));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		result.add("geometry", geometry);
		if (place.has("rating"))
			result.add("rating", place.get("rating"));
		result.addProperty("reference", "ref-" + id);
		result.add("types", place.get("types"));
		int photoCount = place.has("photos") ? place.get("photos").getAsInt() : 0;
		if (photoCount > 0) {
			JsonArray photos = new JsonArray();
			for (int k = 1; k <= Math.min(photoCount, maxPhotos); k++) {
				JsonObject photo = new JsonObject();
				photo.addProperty("width", 800);
				photo.addProperty("height", 600);
				photo.addProperty("photo_reference", "ph-" + id + "-" + k);
				photo.add("html_attributions", new JsonArray());
				photos.add(photo);
			}
			result.add("photos", photos);
		}
		return result;
	}

	private JsonObject details(String reference) {
		for (JsonElement e : places()) {
			JsonObject place = e.getAsJsonObject();
			if (("ref-" + place.get("id").getAsString()).equals(reference)) {
				JsonObject result = placeResult(place, Integer.MAX_VALUE);
				for (String key : new String[] { "formatted_phone_number", "international_phone_number", "website", "price_level", "reviews" })
					if (place.has(key))
						result.add(key, place.get(key));
				if (place.has("hours")) {
					JsonArray periods = new JsonArray();
					for (JsonElement h : place.getAsJsonArray("hours")) {
						JsonArray day = h.getAsJsonArray();
						JsonObject period = new JsonObject();
						period.add("open", dayTime(day.get(0).getAsInt(), day.get(1).getAsString()));
						period.add("close", dayTime(day.get(0).getAsInt(), day.get(2).getAsString()));
						periods.add(period);
					}
					JsonObject openingHours = new JsonObject();
					openingHours.add("periods", periods);
					result.add("opening_hours", openingHours);
				}
				JsonArray components = new JsonArray();
				components.add(component(place.get("number").getAsString(), "street_number"));
				components.add(component(place.get("street").getAsString(), "route"));
				components.add(component(place.get("town").getAsString(), "locality", "political"));
				components.add(component(place.get("state").getAsString(), "administrative_area_level_1", "political"));
				JsonObject country = component(place.get("countryName").getAsString(), "country", "political");
				country.add("short_name", place.get("country"));
				components.add(country);
				result.add("address_components", components);
				JsonObject response = status("OK");
				response.remove("results");
				response.add("result", result);
				return response;
			}
		}
		JsonObject response = status("NOT_FOUND");
		response.remove("results");
		return response;
	}

	private static JsonObject dayTime(int day, String time) {
		JsonObject dayTime = new JsonObject();
		dayTime.addProperty("day", day);
		dayTime.addProperty("time", time);
		return dayTime;
	}

	private static JsonObject component(String name, String... types) {
		JsonObject component = new JsonObject();
		component.addProperty("long_name", name);
		component.addProperty("short_name", name);
		JsonArray typeArray = new JsonArray();
		for (String type : types)
			typeArray.add(type);
		component.add("types", typeArray);
		return component;
	}

	/** The photo fitted into maxwidth x maxheight (either may be absent), keeping its 4:3 shape. */
	private byte[] placePhoto(Map<String, String> query) throws IOException {
		String reference = query.get("photoreference");
		String[] parts = reference.split("-");
		for (JsonElement e : places()) {
			JsonObject place = e.getAsJsonObject();
			if (place.get("id").getAsString().equals(parts[1]) && Integer.parseInt(parts[2]) <= place.get("photos").getAsInt()) {
				// With neither bound the photo comes at its full 800 by 600, whereas the real
				// photo service requires maxwidth or maxheight.
				double scale = 1;
				if (query.containsKey("maxwidth"))
					scale = Math.min(scale, Integer.parseInt(query.get("maxwidth")) / 800.0);
				if (query.containsKey("maxheight"))
					scale = Math.min(scale, Integer.parseInt(query.get("maxheight")) / 600.0);
				return image((int) Math.max(1, Math.round(800 * scale)), (int) Math.max(1, Math.round(600 * scale)), reference);
			}
		}
		return null;
	}

	/** A solid image whose colour comes from its name, so that different photos look different. */
	private static byte[] image(int width, int height, String name) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		// the golden-ratio multiplier spreads hashes one apart (names one character apart) round the hue circle
		g.setColor(Color.getHSBColor((name.hashCode() * 0x9E3779B9 >>> 24) / 256f, 0.6f, 0.8f));
		g.fillRect(0, 0, width, height);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static JsonObject eanResponse(String name, String key, JsonElement value) {
		JsonObject inner = new JsonObject(), response = new JsonObject();
		inner.add(key, value);
		response.add(name, inner);
		return response;
	}

	private static JsonObject eanError(String name, String message) {
		JsonObject error = new JsonObject();
		error.addProperty("category", "RESULT_NULL");
		error.addProperty("presentationMessage", message);
		return eanResponse(name, "EanWsError", error);
	}

	/** Hotels within searchRadius (KM or MI) of the point, nearest first, at most numberOfResults. */
	private JsonObject hotelList(Map<String, String> query) {
		double lat = Double.parseDouble(query.get("latitude")), lng = Double.parseDouble(query.get("longitude"));
		String unit = query.getOrDefault("searchRadiusUnit", "MI");
		double metresPerUnit = unit.equals("KM") ? 1000 : 1609.344;
		double radius = Double.parseDouble(query.get("searchRadius"));
		int max = Integer.parseInt(query.getOrDefault("numberOfResults", "20"));
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : mData.getAsJsonArray("hotels")) {
			JsonObject hotel = e.getAsJsonObject().deepCopy();
			double away = distance(lat, lng, hotel.get("latitude").getAsDouble(), hotel.get("longitude").getAsDouble()) / metresPerUnit;
			if (away <= radius) {
				hotel.addProperty("proximityDistance", Math.round(away * 100) / 100.0);
				hotel.addProperty("proximityUnit", unit);
				hotel.addProperty("thumbNailUrl", "/hotels/" + hotel.get("hotelId").getAsString() + "/thumb.png");
				found.add(hotel);
			}
		}
		if (found.isEmpty())
			return eanError("HotelListResponse", "No Results Available");
		found.sort((a, b) -> Double.compare(a.get("proximityDistance").getAsDouble(), b.get("proximityDistance").getAsDouble()));
		JsonArray summaries = new JsonArray();
		for (JsonObject hotel : found.subList(0, Math.min(max, found.size())))
			summaries.add(hotel);
		JsonObject hotelList = new JsonObject();
		hotelList.addProperty("@size", summaries.size());
		// one hotel comes as a bare object, as the partner's API sends it
		hotelList.add("HotelSummary", summaries.size() == 1 ? summaries.get(0) : summaries);
		return eanResponse("HotelListResponse", "HotelList", hotelList);
	}

	private JsonObject hotel(String hotelId) {
		for (JsonElement e : mData.getAsJsonArray("hotels"))
			if (e.getAsJsonObject().get("hotelId").getAsString().equals(hotelId))
				return e.getAsJsonObject();
		return null;
	}

	private JsonArray images(String hotelId, String kind, int count) {
		JsonArray images = new JsonArray();
		for (int k = 1; k <= count; k++) {
			JsonObject image = new JsonObject();
			image.addProperty("url", "https://images.travelnow.com/hotels/" + hotelId + "/" + kind + k + ".png");
			images.add(image);
		}
		return images;
	}

	private JsonObject hotelInformation(String hotelId) {
		JsonObject hotel = hotel(hotelId);
		if (hotel == null)
			return eanError("HotelInformationResponse", "Hotel not found");
		JsonObject hotelImages = new JsonObject();
		hotelImages.addProperty("@size", hotel.get("images").getAsInt());
		hotelImages.add("HotelImage", images(hotelId, "image", hotel.get("images").getAsInt()));
		JsonObject response = eanResponse("HotelInformationResponse", "HotelImages", hotelImages);
		response.getAsJsonObject("HotelInformationResponse").addProperty("@hotelId", hotelId);
		return response;
	}

	private JsonObject roomImages(String hotelId) {
		JsonObject hotel = hotel(hotelId);
		if (hotel == null)
			return eanError("HotelRoomImageResponse", "Hotel not found");
		JsonObject roomImages = new JsonObject();
		roomImages.add("RoomImage", images(hotelId, "room", hotel.get("rooms").getAsInt()));
		return eanResponse("HotelRoomImageResponse", "RoomImages", roomImages);
	}

	/** Runs the server alone: WebServices [port] [data file]. */
	public static void main(String[] args) throws IOException {
		WebServices server = new WebServices(args.length > 1 ? args[1] : "stubs/services/data.json", args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("placeradar.services=" + server.getAddress());
	}
}
