package com.selvavik.hotel.view;

/**
 * What the map fragment tells its screen: the map has loaded, and a landmark was picked in a city.
 */
public interface MapCallback {
	void enableCityButton();

	void onQueryChanged(String query);
}
