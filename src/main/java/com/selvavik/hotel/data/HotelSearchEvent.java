package com.selvavik.hotel.data;

import com.selvavik.hotel.model.Hotels;

/**
 * Posted with the answer of every hotel search.
 */
public class HotelSearchEvent {
	public final Hotels result;

	public HotelSearchEvent(Hotels result) {
		this.result = result;
	}
}
