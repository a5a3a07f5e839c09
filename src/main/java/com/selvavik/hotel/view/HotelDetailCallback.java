package com.selvavik.hotel.view;

import android.view.View;

import com.amap.api.maps.AMap;
import com.selvavik.hotel.model.Hotel;

/**
 * The map has moved for the hotel tapped: its detail opens. If the move is cancelled the map's
 * title bar comes back.
 */
final class HotelDetailCallback implements AMap.CancelableCallback {
	final HotelMapFragment fragment;
	final Hotel hotel;

	HotelDetailCallback(HotelMapFragment fragment, Hotel hotel) {
		this.fragment = fragment;
		this.hotel = hotel;
	}

	@Override
	public void onFinish() {
		if (fragment.getActivity() instanceof HotelSearchActivity) {
			((HotelSearchActivity) fragment.getActivity()).openHotelDetail(hotel);
		}
	}

	@Override
	public void onCancel() {
		fragment.toolTitleLayout.setVisibility(View.VISIBLE);
	}
}
