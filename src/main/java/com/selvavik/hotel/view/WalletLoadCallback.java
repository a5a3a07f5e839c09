/*
 * Applies a wallet load to UserWalletActivity. A stat-1 result is stored on the activity. The
 * container then switches to content, the wallet is rendered and the card count refreshed.
 * Otherwise showError decides whether an error view with a retry action appears.
 */
package com.selvavik.hotel.view;

import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.UserWallet;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

final class WalletLoadCallback implements ResultCallback {

	final UserWalletActivity activity;
	final boolean showError;

	WalletLoadCallback(UserWalletActivity activity, boolean showError) {
		this.activity = activity;
		this.showError = showError;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask asyncLoadTask, Exception e) {
		UserWallet wallet = (UserWallet) result;
		if (wallet != null) {
			if (wallet.getStat() == 1) {
				activity.wallet = wallet;
				activity.netContainer.showContent();
				activity.contentView.setVisibility(View.VISIBLE);
				UserWalletActivity.renderWallet(activity);
				activity.refreshCardCount();
			} else if (showError) {
				activity.netContainer.showError(wallet.getMsg(), new WalletRetryClickListener(activity));
			}
		} else {
			String msg = HttpErrorHandler.getErrorMessage(activity, e);
			if (showError) {
				activity.netContainer.showError(msg, new WalletRetryClickListener(activity));
			}
		}
	}
}
