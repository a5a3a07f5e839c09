package com.selvavik.hotel.task;

import com.selvavik.hotel.model.Hotel;

/**
 * The details of a hotel (HotelDetailTask type "1").
 */
public class HotelInfoEvent {
	public final String hotelId;
	public final Hotel info;

	public HotelInfoEvent(String hotelId, Hotel info) {
		this.hotelId = hotelId;
		this.info = info;
	}
}
