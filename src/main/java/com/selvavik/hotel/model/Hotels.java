package com.selvavik.hotel.model;

import java.util.ArrayList;

/**
 * The answer of a hotel search: the hotels found, nearest or best first by the sort asked for, and
 * the city the place searched lies in.
 */
public class Hotels extends BaseModel {
	public ArrayList<Hotel> hotels;
	public String city;

	public ArrayList<Hotel> getHotels() {
		return hotels;
	}
}
