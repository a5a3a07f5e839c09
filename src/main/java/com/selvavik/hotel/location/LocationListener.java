package com.selvavik.hotel.location;

/**
 * Gets the result of one locate request: the position, or null when none could be had.
 */
public interface LocationListener {
	void onLocationResult(InnLocation location);
}
