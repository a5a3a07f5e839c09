package com.selvavik.hotel.webhacker;

/**
 * The rooms of a hotel (hotelKey, its hid) changed on the brand's site: the detail screen showing it
 * reloads them.
 */
public class HotelRoomsUpdatedEvent {
	public String hotelKey;
}
