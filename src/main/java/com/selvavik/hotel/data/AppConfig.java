package com.selvavik.hotel.data;

import android.text.TextUtils;

import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.InnmallApp;

/**
 * App-wide settings and the login state. The token is kept in the session.
 */
public final class AppConfig {
	private static final String TOKEN = "session_token";

	public static boolean debug = false;
	public static String userId;
	/** The key of the brand whose member card the user centre binds (BrandUtil), and its card type. */
	public static String brandId = "yl";
	public static final String BIND_PARAM = "yl";
	/** 1: the account has bound cards (AccountStateTask found them); 0: not known yet, ask. */
	public static int memberBindState;

	public static String getToken() {
		return SessionUtil.getString(InnmallApp.getInstance(), TOKEN, null);
	}

	public static void setToken(String token) {
		SessionUtil.putString(InnmallApp.getInstance(), TOKEN, token);
	}

	public static boolean isLoggedIn() {
		return !TextUtils.isEmpty(getToken());
	}
}
