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
