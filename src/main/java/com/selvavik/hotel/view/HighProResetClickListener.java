/*
 * Clears every chosen agreement company through proStatus.
 */
package com.selvavik.hotel.view;

import android.app.Activity;
import android.view.View;

/**
 * "重置": no agreement company is chosen any more.
 */
final class HighProResetClickListener implements View.OnClickListener {
	final HighStarLevelProActivity activity;

	HighProResetClickListener(HighStarLevelProActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.proStatus.reset();
		// RESULT_OK tells the caller the choice changed, even when nothing was chosen before.
		activity.setResult(Activity.RESULT_OK);
	}
}
