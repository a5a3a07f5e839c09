/*
 * Part of the stand-in for the app's server: hotel detail, rooms, favourites and company agreements.
 * The hotels' details are in data/detail-hotels.json by hid: image groups, facilities, the phone
 * lines and the room types (base nightly price, rooms in stock, what the room is, tags, nights of
 * the week it is sold out (1 Monday .. 7 Sunday), phone-only). The agreement companies of each
 * brand group, with their discount in percent, are in data/detail-companies.json. Favourites and
 * company binds are kept per user (by user id) in memory.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

final class DetailRoutes {

	private static final JSONObject details = JSON.parseObject(StubServer.data("detail-hotels.json"));
	private static final JSONObject companies = JSON.parseObject(StubServer.data("detail-companies.json"));
	/** Favourite hids by user, newest first. */
	private static final Map<String, List<String>> favorites = new ConcurrentHashMap<String, List<String>>();
	/** Bound company key by user, then by brand group. */
	private static final Map<String, Map<String, String>> binds = new ConcurrentHashMap<String, Map<String, String>>();

	static void register(StubServer server) {
		server.route("/hotel/detail", DetailRoutes::detail);
		server.route("/hotel/facilities", DetailRoutes::facilities);
		server.route("/company/list", DetailRoutes::companyList);
		server.route("/favorite/add", request -> favorite(request, true));
		server.route("/favorite/remove", request -> favorite(request, false));
		server.route("/favorite/list", DetailRoutes::favoriteList);
	}

	/** type 1: the hotel with its images, facilities page and favourite mark; type 2: its rooms for the dates. */
	static Object detail(StubServer.Request request) {
		String hid = request.param("hid");
		JSONObject hotel = hid == null ? null : HotelData.get(hid);
		JSONObject detail = hid == null ? null : details.getJSONObject(hid);
		if (hotel == null || detail == null) {
			return StubServer.fail(0, "酒店不存在");
		}
		JSONObject user = UserRoutes.user(request);
		if ("1".equals(request.param("type"))) {
			JSONArray images = new JSONArray();
			for (Object item : detail.getJSONArray("images")) {
				JSONObject image = new JSONObject();
				image.put("type", ((JSONObject) item).getString("type"));
				image.put("url", url("/img/" + ((JSONObject) item).getString("name") + ".png"));
				images.add(image);
			}
			JSONObject hotelImg = new JSONObject();
			hotelImg.put("hotelImgs", images);
			hotel.put("hotelImg", hotelImg);
			hotel.put("sheshiUrl", url("/hotel/facilities?hid=" + hid));
			hotel.put("isFavorite", favoritesOf(user).contains(hid) ? 1 : 0);
			return StubServer.ok("info", hotel);
		}
		LocalDate in;
		LocalDate out;
		try {
			in = LocalDate.parse(request.param("checkIn", ""));
			out = LocalDate.parse(request.param("checkOut", ""));
		} catch (DateTimeParseException e) {
			return StubServer.fail(0, "入住日期有误");
		}
		long nights = ChronoUnit.DAYS.between(in, out);
		if (nights < 1) {
			return StubServer.fail(0, "离店日期须晚于入住日期");
		}
		// A stay asked for from a past day starts today, for as many nights.
		if (in.isBefore(LocalDate.now())) {
			in = LocalDate.now();
			out = in.plusDays(nights);
		}
		JSONArray rooms = new JSONArray();
		String openDate = hotel.getString("openDate");
		if (openDate == null || !in.isBefore(LocalDate.parse(openDate))) {
			JSONObject company = company(hotel.getString("groupId"), bindsOf(user).get(hotel.getString("groupId")));
			for (Object type : detail.getJSONArray("rooms")) {
				rooms.add(room(detail, (JSONObject) type, in, out, company));
			}
		}
		boolean star = hotel.getIntValue("star") >= 4;
		return StubServer.ok("checkIn", in.toString(), "checkOut", out.toString(), "hdRooms", star ? new JSONArray() : rooms,
				"starHdRooms", star ? rooms : new JSONArray());
	}

	/** A room type for the stay: its nightly price on average, how many are left, and its rates. */
	private static JSONObject room(JSONObject detail, JSONObject type, LocalDate in, LocalDate out, JSONObject company) {
		int total = 0;
		boolean soldOut = type.getIntValue("stock") == 0;
		for (LocalDate night = in; night.isBefore(out); night = night.plusDays(1)) {
			total += nightPrice(type, night);
			soldOut |= type.getJSONArray("soldOutDays") != null && type.getJSONArray("soldOutDays").contains(night.getDayOfWeek().getValue());
		}
		int price = Math.round((float) total / ChronoUnit.DAYS.between(in, out));
		int status = soldOut ? 0 : type.getBooleanValue("phoneOnly") ? 2 : 1;
		int left = soldOut ? 0 : Math.min(type.getIntValue("stock"), 5);

		JSONArray tags = (JSONArray) type.getJSONArray("tags").clone();
		if (left == 1) {
			JSONObject tag = new JSONObject();
			tag.put("type", "onlyOneRoom");
			tag.put("content", "仅剩1间");
			tags.add(tag);
		}
		JSONObject description = new JSONObject();
		description.put("content", type.getString("content"));
		description.put("enableOrderNum", String.valueOf(left));
		description.put("tags", tags);

		JSONArray bookings = new JSONArray();
		if (company != null && status == 1) {
			JSONObject agreement = booking(detail, type, status, price * company.getIntValue("discount") / 100, "agr_" + company.getString("key"));
			agreement.put("button", "协议价预订");
			agreement.put("isAgreement", "YES");
			agreement.put("priceGrade", company.getString("value"));
			bookings.add(agreement);
		}
		bookings.add(booking(detail, type, status, price, "std"));

		JSONObject room = new JSONObject();
		room.put("roomName", type.getString("roomName"));
		room.put("description", description);
		room.put("booking", JSON.parseObject(bookings.getJSONObject(0).toJSONString()));
		room.put("bookings", bookings);
		room.put("favorableRooms", new JSONArray());
		return room;
	}

	private static JSONObject booking(JSONObject detail, JSONObject type, int status, int price, String ratePlanId) {
		JSONObject booking = new JSONObject();
		booking.put("roomId", type.getString("roomId"));
		booking.put("ratePlanId", ratePlanId);
		booking.put("status", status);
		booking.put("button", status == 0 ? "已订完" : status == 2 ? "电话预订" : "预订");
		booking.put("roomPrice", String.valueOf(price));
		booking.put("bookingType", 1);
		booking.put("tels", status == 2 ? JSON.parseArray(detail.getString("tels")) : new JSONArray());
		booking.put("isAgreement", "NO");
		return booking;
	}

	/** The night's price of a room type: its base price, a fifth more on Friday and Saturday nights. */
	private static int nightPrice(JSONObject type, LocalDate night) {
		int base = type.getIntValue("basePrice");
		return night.getDayOfWeek().getValue() >= 5 && night.getDayOfWeek().getValue() <= 6 ? base * 6 / 5 : base;
	}

	/**
	 * The price of one night of a rate ("std", or "agr_" and the company key for its agreement
	 * price), as the rooms answer gives it; -1 for a room or rate not known.
	 */
	static int nightPrice(String hid, String roomId, String ratePlanId, String date) {
		JSONObject detail = hid == null ? null : details.getJSONObject(hid);
		if (detail == null) {
			return -1;
		}
		for (Object item : detail.getJSONArray("rooms")) {
			JSONObject type = (JSONObject) item;
			if (type.getString("roomId").equals(roomId)) {
				int price = nightPrice(type, LocalDate.parse(date));
				if (ratePlanId == null || "std".equals(ratePlanId)) {
					return price;
				}
				JSONObject company = ratePlanId.startsWith("agr_") ? company(hid.substring(0, hid.indexOf('_')), ratePlanId.substring(4)) : null;
				return company == null ? -1 : price * company.getIntValue("discount") / 100;
			}
		}
		return -1;
	}

	/** The facilities page a hotel's sheshiUrl points at. */
	static Object facilities(StubServer.Request request) {
		JSONObject hotel = HotelData.get(request.param("hid", ""));
		JSONObject detail = details.getJSONObject(request.param("hid", ""));
		if (hotel == null || detail == null) {
			return "<html><body><p>酒店不存在</p></body></html>";
		}
		StringBuilder page = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>酒店设施</title></head><body><h3>")
				.append(hotel.getString("name")).append("</h3><ul>");
		for (Object facility : detail.getJSONArray("facilities")) {
			page.append("<li>").append(facility).append("</li>");
		}
		return page.append("</ul></body></html>").toString();
	}

	/** A brand group's agreement companies and the user's bound one; "bind" (a key, or empty to unbind) changes it first. */
	static Object companyList(StubServer.Request request) {
		String groupId = request.param("groupId", "");
		JSONArray list = companies.getJSONArray(groupId);
		if (list == null) {
			list = new JSONArray();
		}
		JSONObject user = UserRoutes.user(request);
		String bind = request.param("bind");
		if (bind != null) {
			if (user == null) {
				return StubServer.fail(0, "请先登录~");
			}
			if (bind.isEmpty()) {
				bindsOf(user).remove(groupId);
			} else if (company(groupId, bind) == null) {
				return StubServer.fail(0, "协议公司不存在");
			} else {
				bindsOf(user).put(groupId, bind);
			}
		}
		JSONArray names = new JSONArray();
		for (Object item : list) {
			JSONObject company = new JSONObject();
			company.put("key", ((JSONObject) item).getString("key"));
			company.put("value", ((JSONObject) item).getString("value"));
			names.add(company);
		}
		String bound = bindsOf(user).get(groupId);
		return StubServer.ok("brand_type", groupId, "bind_key", bound == null ? "" : bound, "companies", names);
	}

	private static JSONObject company(String groupId, String key) {
		JSONArray list = key == null ? null : companies.getJSONArray(groupId);
		if (list != null) {
			for (Object item : list) {
				if (key.equals(((JSONObject) item).getString("key"))) {
					return (JSONObject) item;
				}
			}
		}
		return null;
	}

	static Object favorite(StubServer.Request request, boolean add) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(0, "请先登录~");
		}
		String hid = request.param("hid", "");
		if (HotelData.get(hid) == null) {
			return StubServer.fail(0, "酒店不存在");
		}
		List<String> list = favoritesOf(user);
		list.remove(hid);
		if (add) {
			list.add(0, hid);
		}
		return StubServer.ok();
	}

	/** The user's favourite hotels, newest first: {stat, hotels: [hotel JSON with isFavorite 1]}. */
	static Object favoriteList(StubServer.Request request) {
		JSONObject user = UserRoutes.user(request);
		if (user == null) {
			return StubServer.fail(0, "请先登录~");
		}
		JSONArray hotels = new JSONArray();
		for (String hid : favoritesOf(user)) {
			JSONObject hotel = HotelData.get(hid);
			hotel.put("isFavorite", 1);
			hotels.add(hotel);
		}
		return StubServer.ok("hotels", hotels);
	}

	private static List<String> favoritesOf(JSONObject user) {
		if (user == null) {
			return new ArrayList<String>();
		}
		return favorites.computeIfAbsent(user.getString("userId"), id -> new CopyOnWriteArrayList<String>());
	}

	private static Map<String, String> bindsOf(JSONObject user) {
		if (user == null) {
			return new ConcurrentHashMap<String, String>();
		}
		return binds.computeIfAbsent(user.getString("userId"), id -> new ConcurrentHashMap<String, String>());
	}

	private static String url(String path) {
		return "http://localhost:" + StubServer.get().port + path;
	}
}
