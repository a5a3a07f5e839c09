package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

/**
 * Closes the room count dialog; the count stays.
 */
final class RoomCountCancelListener extends ClickListener {
	RoomCountCancelListener(HotelDetailActivity fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
