package com.selvavik.hotel.task;

/**
 * The progress of a hotel's room load: type 1 started, 2 done, 3 failed.
 */
public class HotelProgressEvent {
	public final String hotelId;
	public final int type;

	public HotelProgressEvent(String hotelId, int type) {
		this.hotelId = hotelId;
		this.type = type;
	}
}
