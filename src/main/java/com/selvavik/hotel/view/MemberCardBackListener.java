package com.selvavik.hotel.view;

import android.view.View;

/**
 * The card list's back button: leaves the screen.
 */
final class MemberCardBackListener implements View.OnClickListener {
	final MemberCardActivity activity;

	MemberCardBackListener(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnimation();
	}
}
