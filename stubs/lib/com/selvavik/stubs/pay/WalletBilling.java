/*
 * Stand-in for the wallet payment SDK's billing, which cannot be had here. It takes a signed
 * payment and answers unpaid; only a test's own call to setPaid(true) makes it answer paid. Like
 * the wallet's own records, which the app server asks, it keeps the content of the last payment
 * that went through.
 */
package com.selvavik.stubs.pay;

public final class WalletBilling {
	private static volatile boolean paid;
	/** The content of the last payment that went through, or null. */
	public static volatile String lastContent;

	/** For tests only: whether the next payments go through. */
	public static void setPaid(boolean value) {
		paid = value;
	}

	public static boolean pay(String appId, String content, String sign) {
		if (paid) {
			lastContent = content;
		}
		return paid;
	}
}
