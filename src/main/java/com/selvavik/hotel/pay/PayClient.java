package com.selvavik.hotel.pay;

import android.app.Activity;

import com.selvavik.stubs.pay.WalletBilling;

/**
 * Pays a payment the app server has signed (content and sign) through the wallet's billing, off the
 * main thread, and reports the outcome to the listener.
 */
public final class PayClient {
	private final Activity activity;
	private final String appId;
	private final PayListener listener;

	public PayClient(Activity activity, String appId, PayListener listener) {
		this.activity = activity;
		this.appId = appId;
		this.listener = listener;
	}

	public void pay(final String content, final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final boolean paid = WalletBilling.pay(appId, content, sign);
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						listener.onPayResult(paid);
					}
				});
			}
		}).start();
	}
}
