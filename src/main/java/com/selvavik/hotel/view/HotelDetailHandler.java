package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.selvavik.svnday.view.R;

/**
 * Shows (1) and hides (2) the progress of a room load on the hotel detail.
 */
final class HotelDetailHandler extends Handler {
	private final HotelDetailActivity fragment;

	HotelDetailHandler(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		View view = fragment.getView();
		if (view != null) {
			view.findViewById(R.id.room_progress).setVisibility(msg.what == 1 ? View.VISIBLE : View.GONE);
		}
	}
}
