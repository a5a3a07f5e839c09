package com.selvavik.hotel.view;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

/**
 * Takes the chosen room: it goes back to the caller with the room count under the extras the
 * screen was started with ("room", "roomnum").
 */
final class RoomAddClickListener implements View.OnClickListener {
	private final HoteldetailRoomsActivity activity;

	RoomAddClickListener(HoteldetailRoomsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("room", activity.room).putExtra("roomnum", activity.roomNum));
		activity.finishWithAnimation();
	}
}
