package com.selvavik.hotel.view;

import android.view.MotionEvent;
import android.view.View;

/**
 * Keeps a drag that starts on the room strip for the strip, so the detail does not move with it.
 */
final class RoomHorizontalTouchListener implements View.OnTouchListener {
	private final HotelDetailActivity fragment;

	RoomHorizontalTouchListener(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			fragment.moveableFrame.requestDisallowInterceptTouchEvent(true);
		}
		return false;
	}
}
