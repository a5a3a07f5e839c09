/*
 * Part of the stand-in for the app's server: the hotels it ships (data/search-hotels.json), read by
 * every area's routes. Fields as the app's model.Hotel JSON: hid ("<groupId>_<n>"), groupId, brand,
 * name, city, address, lat, lnt, price (lowest nightly price), star (1 economy .. 4 luxury), score,
 * phone, logo, and openDate (yyyy-MM-dd) for a hotel that takes guests only from that day.
 */
package com.selvavik.stubserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public final class HotelData {

	private static List<JSONObject> hotels;

	private static synchronized List<JSONObject> hotels() {
		if (hotels == null) {
			hotels = JSON.parseArray(StubServer.data("search-hotels.json"), JSONObject.class);
		}
		return hotels;
	}

	/** A copy of the hotel with this hid, or null. */
	public static JSONObject get(String hid) {
		for (JSONObject hotel : hotels()) {
			if (hotel.getString("hid").equals(hid)) {
				return (JSONObject) hotel.clone();
			}
		}
		return null;
	}

	/** Copies of all hotels, in file order. */
	public static List<JSONObject> all() {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (JSONObject hotel : hotels()) {
			list.add((JSONObject) hotel.clone());
		}
		return list;
	}
}
