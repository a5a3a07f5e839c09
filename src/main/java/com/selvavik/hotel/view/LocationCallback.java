package com.selvavik.hotel.view;

import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.location.LocationListener;

/**
 * The fix the map waited for when it showed: the filter form for the place is loaded.
 */
final class LocationCallback implements LocationListener {
	final HotelMapFragment fragment;

	LocationCallback(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onLocationResult(InnLocation location) {
		if (location != null && fragment.isAdded()) {
			fragment.searchHotelsAt(location);
		}
	}
}
