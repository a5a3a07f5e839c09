/*
 * Sends usage events and page starts and ends to LogUtils.debug under the Analytics tag.
 * buildParams makes the one-entry map that logEvent prints next to the event name.
 */
package com.selvavik.hotel.log;

import android.content.Context;

import com.selvavik.hotel.utility.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Usage events and page views. They are written to the debug log; no analytics service is
 * reached.
 */
public final class AnalyticsLogger {
	private static final String TAG = "Analytics";

	public static void onEvent(String event) {
		LogUtils.debug(TAG, "event " + event);
	}

	public static void logEvent(String event, Map<String, String> params) {
		LogUtils.debug(TAG, "event " + event + " " + params);
	}

	/**
	 * A null key or value is accepted, since HashMap allows nulls.
	 */
	public static Map<String, String> buildParams(String key, String value) {
		Map<String, String> params = new HashMap<String, String>();
		params.put(key, value);
		return params;
	}

	public static void onPageStart(Context context, String page) {
		LogUtils.debug(TAG, "page start " + page);
	}

	public static void onPageEnd(Context context, String page) {
		LogUtils.debug(TAG, "page end " + page);
	}
}
