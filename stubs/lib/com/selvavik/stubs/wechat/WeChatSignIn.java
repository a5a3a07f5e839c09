/*
 * Stand-in for the WeChat sign-in SDK, which cannot be had here: WeChat is not installed, so every
 * sign-in request is refused. It counts the requests it was given.
 */
package com.selvavik.stubs.wechat;

import android.content.Context;

public final class WeChatSignIn {
	public static volatile int requests;

	/** Asks WeChat to sign the user in; false: WeChat is not there. */
	public static boolean sendAuth(Context context) {
		requests++;
		return false;
	}
}
