/*
 * Click listener that makes the user center activity load its data again through loadUserCenter.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class UsersCenterRefreshClickListener implements View.OnClickListener {

	final UsersCenterActivity activity;

	UsersCenterRefreshClickListener(UsersCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		activity.loadUserCenter();
	}
}
