package com.selvavik.hotel.model;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * What booking a room asks for: the brand's rule, the params handed on to the booking (logintype,
 * use_creditcard, selectCoupon, session.*) and the booking types on offer (0 brand site, 1 server).
 */
public class ActionParam extends BaseModel {
	public String rule;
	public ArrayList<KeyValueModel> params;
	public ArrayList<BookingType> bookings;
	private HashMap<String, Object> paramMap;

	public String getRule() {
		return rule;
	}

	public ArrayList<KeyValueModel> getParams() {
		return params;
	}

	public ArrayList<BookingType> getBookings() {
		return bookings;
	}

	/**
	 * The params by key, as one live map: put() writes into it.
	 */
	public HashMap<String, Object> getParamMap() {
		if (paramMap == null) {
			paramMap = new HashMap<String, Object>();
			if (params != null) {
				for (KeyValueModel param : params) {
					paramMap.put(param.getKey(), param.getValue());
				}
			}
		}
		return paramMap;
	}

	public void put(String key, String value) {
		getParamMap().put(key, value);
	}

	public static class BookingType implements java.io.Serializable {
		public int bookingType;
	}
}
