package com.selvavik.hotel.view;

import com.selvavik.hotel.location.InnLocation;

/**
 * A place to search at, and what chose it: 1 the map centre after a pan, 2 a touch on the map or
 * new dates, 3 the user's position after locating.
 */
public class LocationResult {
	public InnLocation location;
	public int source;
}
