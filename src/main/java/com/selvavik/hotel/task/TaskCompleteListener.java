package com.selvavik.hotel.task;

/**
 * Runs on the task's worker thread right after the load, before the main-thread callback, in the
 * order the listeners were added.
 */
public interface TaskCompleteListener<T> {
	void onTaskComplete(T result, Exception e);
}
