package com.selvavik.hotel.view;

import android.view.View;

final class UsersCenterRefreshClickListener implements View.OnClickListener {

	final UsersCenterActivity activity;

	private UsersCenterRefreshClickListener(UsersCenterActivity activity2) {
		activity = activity2;
	}

	/**
	 * The byte argument is ignored and only leads to the private constructor.
	 */
	UsersCenterRefreshClickListener(UsersCenterActivity activity2, byte b) {
		this(activity2);
	}

	@Override
	public final void onClick(View v) {
		// Reloads the whole user center.
		activity.loadUserCenter();
	}
}
