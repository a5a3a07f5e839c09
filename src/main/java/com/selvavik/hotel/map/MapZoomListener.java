package com.selvavik.hotel.map;

/**
 * The user zoomed the map; the argument is the zoom before the gesture.
 */
public interface MapZoomListener {
	void onZoomChanged(float zoom);
}
