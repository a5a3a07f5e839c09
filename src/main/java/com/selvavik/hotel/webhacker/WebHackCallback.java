package com.selvavik.hotel.webhacker;

import com.selvavik.hotel.task.AsyncLoadTask;

import java.util.Map;

/**
 * Gets the end of a WebContext run on the main thread: the module's result map, the task, its code
 * (1 = success) and message.
 */
public interface WebHackCallback {
	void onWebResult(Map<String, Object> result, AsyncLoadTask task, int code, String msg);
}
