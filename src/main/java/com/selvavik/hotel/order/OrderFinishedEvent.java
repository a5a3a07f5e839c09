package com.selvavik.hotel.order;

/**
 * Posted when an order of a hotel is placed; the hotel's detail reloads its rooms.
 */
public class OrderFinishedEvent {
	public final String hotelId;

	public OrderFinishedEvent(String hotelId) {
		this.hotelId = hotelId;
	}
}
