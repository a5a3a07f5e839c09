package com.selvavik.hotel.view;

/**
 * Runs shortly after the map has loaded: hotels a search gave before the map could draw them are
 * drawn and zoomed to.
 */
final class DelayedRunnable implements Runnable {
	final HotelMapFragment fragment;

	DelayedRunnable(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void run() {
		if (fragment.filteredHotels != null && !fragment.filteredHotels.isEmpty() && !fragment.movedByUser) {
			fragment.showHotelsOnMap(fragment.filteredHotels, fragment.searchLocation);
			fragment.zoomToHotels(fragment.filteredHotels, fragment.searchLocation, false);
		}
	}
}
