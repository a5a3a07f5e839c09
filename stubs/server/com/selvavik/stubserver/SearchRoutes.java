/*
 * Part of the stand-in for the app's server: hotel search, cities, places, filters, notices and agreement companies,
 * over data/search-*.json (hotels: HotelData), and the images under /img/ (every name is data/img.png).
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

final class SearchRoutes {
	/** Places within this distance of a point count as near it when no city is asked for. */
	private static final int NEAR = 50000;
	/** A point this close to a city's centre lies in that city. */
	private static final int CITY_RADIUS = 150000;
	private static final String[] STARS = { "", "经济型", "舒适型", "高档型", "豪华型" };

	private static final List<JSONObject> cities = JSON.parseArray(StubServer.data("search-cities.json"), JSONObject.class);
	private static final JSONObject places = JSON.parseObject(StubServer.data("search-places.json"));
	private static final List<JSONObject> notices = JSON.parseArray(StubServer.data("search-notices.json"), JSONObject.class);
	private static final List<JSONObject> companies = JSON.parseArray(StubServer.data("search-companies.json"), JSONObject.class);

	static void register(StubServer server) {
		server.route("/search/hotels", SearchRoutes::hotels);
		server.route("/search/cities", request -> StubServer.ok("cities", cities));
		server.route("/search/places", request -> {
			String city = city(request);
			JSONArray list = new JSONArray();
			JSONArray found = places.getJSONArray(city);
			for (int i = 0; found != null && i < found.size(); i++) {
				JSONObject place = found.getJSONObject(i);
				JSONObject location = new JSONObject(true);
				location.put("latitude", place.getDoubleValue("lat"));
				location.put("longitude", place.getDoubleValue("lng"));
				location.put("city", city);
				location.put("address", place.getString("name"));
				location.put("type", 3);
				list.add(location);
			}
			return StubServer.ok("city", city, "places", list);
		});
		server.route("/search/funnel", SearchRoutes::funnel);
		server.route("/search/notices", request -> {
			String city = city(request);
			String kind = request.param("kind", "notice");
			List<JSONObject> list = new ArrayList<JSONObject>();
			for (JSONObject notice : notices) {
				String only = notice.getString("city");
				if (kind.equals(notice.getString("kind")) && (only.isEmpty() || only.equals(city))) {
					list.add(notice);
				}
			}
			return StubServer.ok("notices", list);
		});
		server.route("/search/companies", request -> {
			Map<String, JSONObject> groups = new LinkedHashMap<String, JSONObject>();
			for (JSONObject company : companies) {
				String letter = company.getString("letter");
				if (!groups.containsKey(letter)) {
					JSONObject group = new JSONObject(true);
					group.put("letter", letter);
					group.put("companies", new JSONArray());
					groups.put(letter, group);
				}
				JSONObject item = new JSONObject(true);
				item.put("id", company.getString("id"));
				item.put("name", company.getString("name"));
				groups.get(letter).getJSONArray("companies").add(item);
			}
			List<JSONObject> list = new ArrayList<JSONObject>(groups.values());
			list.sort(Comparator.comparing(group -> group.getString("letter")));
			return StubServer.ok("groups", list);
		});
		server.route("/img/", request -> Files.readAllBytes(new File("stubs/server/data", "img.png").toPath()));
	}

	/**
	 * The hotels near the point (or, for from "2", in the city asked for), open for the stay, that
	 * match the filters f1 (brands), f2 (price ranges "low-high") and f3 (star levels); priced with
	 * the best discount of the agreement companies in pros; sorted and cut to resultcount.
	 */
	private static Object hotels(StubServer.Request request) throws ParseException {
		double lat = Double.parseDouble(request.param("lat", "0"));
		double lng = Double.parseDouble(request.param("lng", "0"));
		if (lat <= 0 || lng <= 0) {
			return StubServer.fail(0, "请先选择位置");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String in = request.param("in", day.format(new Date()));
		String out = request.param("out", "");
		if (!out.isEmpty() && day.parse(out).compareTo(day.parse(in)) <= 0) {
			return StubServer.fail(0, "离店日期须晚于入住日期");
		}
		String city = city(request);
		boolean inCity = "2".equals(request.param("from")) && !city.isEmpty();
		List<String> pros = list(request.param("pros"));
		List<JSONObject> found = new ArrayList<JSONObject>();
		for (JSONObject hotel : HotelData.all()) {
			String opens = hotel.getString("openDate");
			if (opens != null && opens.compareTo(in) > 0) {
				continue;
			}
			int distance = (int) distance(lat, lng, hotel.getDoubleValue("lat"), hotel.getDoubleValue("lnt"));
			if (inCity ? !city.equals(hotel.getString("city")) : distance > NEAR) {
				continue;
			}
			hotel.put("distance", distance);
			hotel.put("price", (int) Math.round(hotel.getIntValue("price") * discount(hotel.getString("groupId"), pros)));
			if (matches(hotel, request)) {
				found.add(hotel);
			}
		}
		String sort = request.param("sort", "");
		Comparator<JSONObject> order = Comparator.comparingInt(h -> h.getIntValue("distance"));
		if (sort.equals("price")) {
			order = Comparator.comparingInt(h -> h.getIntValue("price"));
		} else if (sort.equals("price_desc")) {
			order = Comparator.comparingInt(h -> -h.getIntValue("price"));
		} else if (sort.equals("score")) {
			order = Comparator.comparingDouble(h -> -h.getDoubleValue("score"));
		}
		found.sort(order);
		int count = Integer.parseInt(request.param("resultcount", "20"));
		return StubServer.ok("city", city, "total", found.size(), "hotels", found.subList(0, Math.min(count, found.size())));
	}

	private static boolean matches(JSONObject hotel, StubServer.Request request) {
		List<String> brands = list(request.param("f1"));
		if (request.param("f1") != null && !brands.contains(hotel.getString("groupId"))) {
			return false;
		}
		if (request.param("f2") != null) {
			boolean any = false;
			for (String range : list(request.param("f2"))) {
				String[] bounds = range.split("-", -1);
				int price = hotel.getIntValue("price");
				any |= price >= Integer.parseInt(bounds[0]) && (bounds[1].isEmpty() || price <= Integer.parseInt(bounds[1]));
			}
			if (!any) {
				return false;
			}
		}
		return request.param("f3") == null || list(request.param("f3")).contains(hotel.getString("star"));
	}

	/** The lowest price factor the chosen companies have with the brand group (1 for none). */
	private static double discount(String groupId, List<String> pros) {
		double best = 1;
		for (JSONObject company : companies) {
			Double factor = company.getJSONObject("discounts").getDouble(groupId);
			if (pros.contains(company.getString("id")) && factor != null) {
				best = Math.min(best, factor);
			}
		}
		return best;
	}

	/**
	 * The filter form for the place: the brands and star levels of the hotels in its city (near it
	 * when it lies in none), and the price ranges. Every condition starts with its "all" item (empty key).
	 */
	private static Object funnel(StubServer.Request request) {
		String city = city(request);
		double lat = Double.parseDouble(request.param("lat", "0"));
		double lng = Double.parseDouble(request.param("lng", "0"));
		TreeSet<String> brands = new TreeSet<String>();
		Map<String, String> brandNames = new LinkedHashMap<String, String>();
		TreeSet<Integer> stars = new TreeSet<Integer>();
		for (JSONObject hotel : HotelData.all()) {
			if (city.isEmpty() ? distance(lat, lng, hotel.getDoubleValue("lat"), hotel.getDoubleValue("lnt")) <= NEAR
					: city.equals(hotel.getString("city"))) {
				brands.add(hotel.getString("groupId"));
				brandNames.put(hotel.getString("groupId"), hotel.getString("brand"));
				stars.add(hotel.getIntValue("star"));
			}
		}
		List<JSONObject> brandItems = new ArrayList<JSONObject>();
		brandItems.add(item("", "不限", 1, true));
		for (String brand : brands) {
			brandItems.add(item(brand, brandNames.get(brand), 1, true));
		}
		List<JSONObject> priceItems = new ArrayList<JSONObject>(Arrays.asList(item("", "不限", 2, false),
				item("0-200", "200元以下", 2, false), item("200-300", "200-300元", 2, false),
				item("300-500", "300-500元", 2, false), item("500-", "500元以上", 2, false)));
		List<JSONObject> starItems = new ArrayList<JSONObject>();
		starItems.add(item("", "不限", 3, true));
		for (int star : stars) {
			starItems.add(item(String.valueOf(star), STARS[star], 3, true));
		}
		Map<String, Object> contitions = new LinkedHashMap<String, Object>();
		contitions.put("3", Arrays.asList(condition("品牌", 1, brandItems), condition("价格", 2, priceItems),
				condition("星级", 3, starItems)));
		return StubServer.ok("city", city, "contitions", contitions);
	}

	private static JSONObject item(String key, String name, int type, boolean multi) {
		JSONObject item = new JSONObject(true);
		item.put("key", key);
		item.put("name", name);
		item.put("type", type);
		item.put("mutiChoise", multi);
		return item;
	}

	private static JSONObject condition(String title, int type, List<JSONObject> items) {
		JSONObject condition = new JSONObject(true);
		condition.put("title", title);
		condition.put("type", type);
		condition.put("condition", items);
		return condition;
	}

	/** The city asked for, else the city whose centre is nearest the point (within reach), else "". */
	static String city(StubServer.Request request) {
		String city = request.param("city", "");
		if (!city.isEmpty() || request.param("lat") == null || request.param("lng") == null) {
			return city;
		}
		double lat = Double.parseDouble(request.param("lat"));
		double lng = Double.parseDouble(request.param("lng"));
		double best = CITY_RADIUS;
		for (JSONObject c : cities) {
			double d = distance(lat, lng, c.getDoubleValue("latitude"), c.getDoubleValue("longitude"));
			if (d < best) {
				best = d;
				city = c.getString("cityName");
			}
		}
		return city;
	}

	private static List<String> list(String text) {
		return text == null || text.isEmpty() ? new ArrayList<String>() : Arrays.asList(text.split(","));
	}

	/** Metres between two points on the earth (haversine). */
	static double distance(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}
}
