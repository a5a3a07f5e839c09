/*
 * Click listener that closes the wallet screen through the activity's finishWithAnimation.
 */
package com.selvavik.hotel.view;

import android.view.View;

final class WalletClickListener implements View.OnClickListener {

	final UserWalletActivity activity;

	WalletClickListener(UserWalletActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onClick(View v) {
		activity.finishWithAnimation();
	}
}
