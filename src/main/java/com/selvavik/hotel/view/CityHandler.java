package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;

/**
 * Shows the city in the search screen's title (what 49, the city in obj).
 */
final class CityHandler extends Handler {
	final HotelSearchActivity activity;

	CityHandler(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 49 && activity.cityText != null) {
			activity.cityText.setText((String) msg.obj);
		}
	}
}
