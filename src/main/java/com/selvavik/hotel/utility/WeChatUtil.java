package com.selvavik.hotel.utility;

import android.app.Activity;

import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.stubs.wechat.WeChatSignIn;

/**
 * Starts the WeChat sign-in; says so in a dialog when WeChat is not installed.
 */
public final class WeChatUtil {

	public static void launchLogin(Activity activity) {
		if (!WeChatSignIn.sendAuth(activity)) {
			ConfirmDialog dialog = new ConfirmDialog(activity);
			dialog.setMessage("您还没有安装微信，请安装后再试~");
			dialog.setPositiveButton("知道了", null);
			dialog.show();
		}
	}
}
