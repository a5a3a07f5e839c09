/*
 * Dialog button listener for HotelMapFragment. On click it dismisses the dialog, filters the given
 * hotels with HotelUtil.filterValid and keeps the result on the fragment. It then shows those
 * hotels on the map around option.loc and zooms to fit them, passing sameCity through to the zoom
 * unchanged.
 */
package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.utility.HotelUtil;
import com.selvavik.hotel.view.HotelSearchActivity.SearchOption;

import java.util.ArrayList;

/**
 * "Search wider" in the no-hotel-nearby dialog: shows every hotel the search found, zoomed to fit.
 */
final class ConfirmListener implements DialogInterface.OnClickListener {
	final HotelMapFragment fragment;
	final SearchOption option;
	final ArrayList<Hotel> hotels;
	final boolean sameCity;

	ConfirmListener(HotelMapFragment fragment, SearchOption option, ArrayList<Hotel> hotels, boolean sameCity) {
		this.fragment = fragment;
		this.option = option;
		this.hotels = hotels;
		this.sameCity = sameCity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// Stored on the fragment, so the markers and the zoom both work on the same filtered list.
		fragment.filteredHotels = HotelUtil.filterValid(hotels);
		fragment.showHotelsOnMap(fragment.filteredHotels, option.loc);
		fragment.zoomToHotels(fragment.filteredHotels, option.loc, sameCity);
	}
}
