package com.selvavik.hotel.utility;

import android.content.Context;
import android.content.SharedPreferences;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.view.InnmallApp;

/**
 * Keeps the session in shared preferences: settings by key (in "session" unless a file is named)
 * and the logged-in user.
 */
public final class SessionUtil {
	private static final String SESSION = "session";
	private static final String USER = "session_user";

	private static SharedPreferences prefs(Context context, String name) {
		return context.getApplicationContext().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String def) {
		return getString(context, SESSION, key, def);
	}

	public static String getString(Context context, String name, String key, String def) {
		return prefs(context, name).getString(key, def);
	}

	public static void putString(Context context, String key, String value) {
		putString(context, SESSION, key, value);
	}

	public static void putString(Context context, String name, String key, String value) {
		prefs(context, name).edit().putString(key, value).commit();
	}

	/**
	 * The saved user, or an empty one when nobody is logged in.
	 */
	public static User getUser() {
		String json = getString(InnmallApp.getInstance(), USER, null);
		User user = json == null ? null : JSON.parseObject(json, User.class);
		return user == null ? new User() : user;
	}

	public static void saveUser(User user) {
		putString(InnmallApp.getInstance(), USER, user == null ? null : JSON.toJSONString(user));
	}

	/**
	 * Forgets the whole session: token, user and settings kept under "session".
	 */
	public static void clear(Context context) {
		prefs(context, SESSION).edit().clear().commit();
	}
}
