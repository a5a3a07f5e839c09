/*
 * Closes the agreement-company screen with its exit animation when the back button is tapped.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class HighProBackClickListener implements View.OnClickListener {
	final HighStarLevelProActivity activity;

	HighProBackClickListener(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnimation();
	}
}
