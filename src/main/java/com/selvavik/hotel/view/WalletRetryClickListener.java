/*
 * Retry action for the wallet error view: a click calls UserWalletActivity.reload for the owning
 * activity.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class WalletRetryClickListener implements View.OnClickListener {

	final UserWalletActivity activity;

	WalletRetryClickListener(UserWalletActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		UserWalletActivity.reload(activity);
	}
}
