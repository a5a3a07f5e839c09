/*
 * Click listener that ends UserInfoNumberSettingActivity through its finishWithAnimation, doing
 * nothing else.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class SendCodeClickListener implements View.OnClickListener {

	final UserInfoNumberSettingActivity activity;

	SendCodeClickListener(UserInfoNumberSettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithAnimation();
	}
}
