/*
 * Closes the user center on click: finishes the activity with its animation, then applies the
 * slide-out transition through ActivityAnimUtils.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.utility.ActivityAnimUtils;

final class UsersCenterExitClickListener implements View.OnClickListener {

	final UsersCenterActivity activity;

	UsersCenterExitClickListener(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithAnimation();
		ActivityAnimUtils.slideOut(activity);
	}
}
