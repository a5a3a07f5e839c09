package com.selvavik.hotel.task;

/**
 * Receives a task's result on the main thread: the loaded object, or null and the exception that
 * stopped the load.
 */
public interface ResultCallback {
	void onResult(Object result, AsyncLoadTask task, Exception e);
}
