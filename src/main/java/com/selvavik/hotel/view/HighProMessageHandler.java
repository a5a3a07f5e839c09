package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;
import android.view.View;

/**
 * Hides the big initial shown while the side index is used (what 0).
 */
final class HighProMessageHandler extends Handler {
	final HighStarLevelProActivity activity;

	HighProMessageHandler(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0 && activity.overlayView != null) {
			activity.overlayView.setVisibility(View.GONE);
		}
	}
}
