package com.selvavik.hotel.events;

/**
 * Asks the shown hotel detail to dial the hotel.
 */
public class CallHotelEvent {
}
