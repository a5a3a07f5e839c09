package com.selvavik.hotel.task;

import com.selvavik.hotel.protocol.model.HotelDetailResult;

/**
 * The rooms of a hotel for the dates asked (HotelDetailTask type "2"). On failure roomGroup is
 * null, with the server's message or the exception (error).
 */
public class RoomGroupEvent {
	public String hotelId;
	public String checkIn;
	public String checkOut;
	public HotelDetailResult roomGroup;
	public String message;
	public Exception error;
}
