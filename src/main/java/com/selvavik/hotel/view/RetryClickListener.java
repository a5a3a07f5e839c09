package com.selvavik.hotel.view;

import android.view.View;

/**
 * Loads the rooms again after an error.
 */
final class RetryClickListener implements View.OnClickListener {
	private final HoteldetailRoomsActivity activity;

	RetryClickListener(HoteldetailRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.loadRooms();
	}
}
