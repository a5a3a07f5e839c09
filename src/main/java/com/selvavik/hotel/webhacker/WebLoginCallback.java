package com.selvavik.hotel.webhacker;

import com.selvavik.hotel.task.AsyncLoadTask;

import java.util.Map;

/**
 * Told when a brand login (WebLoginHelper) ends: the login task, the module's result map and the
 * error message (null on success).
 */
public interface WebLoginCallback {
	void onLoginResult(AsyncLoadTask task, Map<String, Object> params, String errorMsg);
}
