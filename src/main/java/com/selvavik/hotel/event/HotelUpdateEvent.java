package com.selvavik.hotel.event;

/**
 * The hotels shown changed: screens listing hotel-related choices refresh.
 */
public class HotelUpdateEvent {
}
