package com.selvavik.hotel.webhacker;

import java.util.Map;

/**
 * A listener of a WebContext run, told at the end of its load (on the worker thread), before its
 * callback: the result map and the code (1 = success).
 */
public interface WebResultCallback {
	void onResult(Map<String, Object> result, WebContext webContext, int statusCode);
}
