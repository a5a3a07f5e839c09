/*
 * Thin wrappers over android.util.Log at info, debug and error level; String.valueOf writes a null
 * message as "null".
 */
package com.selvavik.hotel.utility;

import android.util.Log;

public final class LogUtils {

	public static void log(String tag, String message) {
		Log.i(tag, String.valueOf(message));
	}

	public static void debug(String tag, String message) {
		Log.d(tag, String.valueOf(message));
	}

	public static void error(String tag, String message) {
		Log.e(tag, String.valueOf(message));
	}
}
