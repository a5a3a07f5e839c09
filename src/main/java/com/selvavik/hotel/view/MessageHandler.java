package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;

/**
 * Sets the map screen's stay label (what 17) and keyword label (what 18) from obj.
 */
final class MessageHandler extends Handler {
	final HotelMapFragment fragment;

	MessageHandler(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void handleMessage(Message msg) {
		if (fragment.dateText == null) {
			return;
		}
		if (msg.what == fragment.dateMessageWhat) {
			fragment.dateText.setText((String) msg.obj);
		} else if (msg.what == fragment.keywordMessageWhat) {
			fragment.keywordText.setText((String) msg.obj);
		}
	}
}
