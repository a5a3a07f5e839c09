package com.selvavik.hotel.view;

import android.view.View;

/**
 * Selects the tapped room of the room strip.
 */
final class RoomItemClickListener implements View.OnClickListener {
	private final HotelDetailActivity fragment;

	RoomItemClickListener(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		((RoomItemView) v).select();
		fragment.onRoomSelected((RoomItemView) v);
	}
}
