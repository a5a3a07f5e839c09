package com.selvavik.hotel.view;

import android.view.View;

/**
 * The card detail's back button: leaves the screen, handing the card back.
 */
final class DetailBackListener implements View.OnClickListener {
	final MemberCardDetailActivity activity;

	DetailBackListener(MemberCardDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finishWithAnimation();
	}
}
