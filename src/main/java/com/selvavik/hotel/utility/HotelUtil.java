package com.selvavik.hotel.utility;

import android.text.TextUtils;

import com.amap.api.maps.AMapUtils;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.model.FunnelForm.FunnelItem;
import com.selvavik.hotel.model.Hotel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Hotel keys and the hotel lists of a search: filters, distance and map bounds. The filter types
 * are those of the server's filter form: 1 brand (key groupId), 2 price (key "low-high", high may be
 * empty), 3 star level (key "1".."4").
 */
public final class HotelUtil {
	public static final int FUNNEL_BRAND = 1;
	public static final int FUNNEL_PRICE = 2;
	public static final int FUNNEL_STAR = 3;

	/**
	 * The brand key, the part of the hid before "_".
	 */
	public static String getGroupIdByHid(String hid) {
		if (hid == null) {
			return null;
		}
		int i = hid.indexOf('_');
		return i < 0 ? hid : hid.substring(0, i);
	}

	public static String getHotelKey(Hotel hotel) {
		return hotel == null ? null : hotel.getHid();
	}

	/**
	 * The hotels that match every filter type given: an item of its list when the list has items,
	 * none when it is empty. No filters keep the list.
	 */
	public static ArrayList<Hotel> filterHotels(ArrayList<Hotel> hotels, HashMap<Integer, ArrayList<FunnelItem>> funnels) {
		if (hotels == null) {
			return null;
		}
		ArrayList<Hotel> list = new ArrayList<Hotel>();
		for (Hotel hotel : hotels) {
			if (matches(hotel, funnels)) {
				list.add(hotel);
			}
		}
		return list;
	}

	private static boolean matches(Hotel hotel, HashMap<Integer, ArrayList<FunnelItem>> funnels) {
		if (funnels == null) {
			return true;
		}
		for (Map.Entry<Integer, ArrayList<FunnelItem>> entry : funnels.entrySet()) {
			if (entry.getValue() == null) {
				continue;
			}
			boolean any = false;
			for (FunnelItem item : entry.getValue()) {
				any |= matches(hotel, entry.getKey(), item.getKey());
			}
			if (!any) {
				return false;
			}
		}
		return true;
	}

	private static boolean matches(Hotel hotel, int type, String key) {
		switch (type) {
		case FUNNEL_BRAND:
			return TextUtils.equals(key, hotel.getGroupId());
		case FUNNEL_PRICE:
			String[] range = key.split("-", -1);
			return hotel.price >= Integer.parseInt(range[0])
					&& (range[1].length() == 0 || hotel.price <= Integer.parseInt(range[1]));
		case FUNNEL_STAR:
			return TextUtils.equals(key, String.valueOf(hotel.star));
		default:
			return true;
		}
	}

	/**
	 * The hotels with a position (both coordinates above 0).
	 */
	public static ArrayList<Hotel> filterValid(ArrayList<Hotel> hotels) {
		ArrayList<Hotel> list = new ArrayList<Hotel>();
		for (Hotel hotel : hotels) {
			if (hotel.getLat() > 0 && hotel.getLnt() > 0) {
				list.add(hotel);
			}
		}
		return list;
	}

	public static boolean isWithinRange(Hotel hotel, InnLocation location, int metres) {
		return AMapUtils.calculateLineDistance(new LatLng(hotel.getLat(), hotel.getLnt()),
				new LatLng(location.getLatitude(), location.getLongitude())) <= metres;
	}

	/**
	 * The hotels in the place's city; all of them when the city is not known.
	 */
	public static ArrayList<Hotel> filterByLocation(ArrayList<Hotel> hotels, InnLocation location) {
		if (hotels == null || location == null || TextUtils.isEmpty(location.getCity())) {
			return hotels;
		}
		ArrayList<Hotel> list = new ArrayList<Hotel>();
		for (Hotel hotel : hotels) {
			if (location.getCity().equals(hotel.city)) {
				list.add(hotel);
			}
		}
		return list;
	}

	/**
	 * The box around the hotels, or null for none; the projection is not needed for a plain box.
	 */
	public static LatLngBounds computeBounds(ArrayList<Hotel> hotels, Projection projection) {
		if (hotels == null || hotels.isEmpty()) {
			return null;
		}
		LatLngBounds.Builder builder = LatLngBounds.builder();
		for (Hotel hotel : hotels) {
			builder.include(new LatLng(hotel.getLat(), hotel.getLnt()));
		}
		return builder.build();
	}
}
