package com.selvavik.hotel.task;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs AsyncLoadTasks on a shared pool of worker threads.
 */
public final class TaskManager {
	private static TaskManager instance;
	private final ExecutorService executor = Executors.newCachedThreadPool();
	private final ArrayList<AsyncLoadTask> running = new ArrayList<AsyncLoadTask>();

	public static synchronized TaskManager getInstance() {
		if (instance == null) {
			instance = new TaskManager();
		}
		return instance;
	}

	/**
	 * Prepares the task on the calling thread (its progress dialog) and loads it on a worker.
	 */
	public static void execute(final AsyncLoadTask task) {
		final TaskManager manager = getInstance();
		task.prepare();
		synchronized (manager.running) {
			manager.running.add(task);
		}
		manager.executor.execute(new Runnable() {
			@Override
			public void run() {
				try {
					task.run();
				} finally {
					synchronized (manager.running) {
						manager.running.remove(task);
					}
				}
			}
		});
	}

	/**
	 * Cancels every task still running; their results are dropped.
	 */
	public static void reset() {
		TaskManager manager = getInstance();
		synchronized (manager.running) {
			for (AsyncLoadTask task : manager.running) {
				task.cancel();
			}
			manager.running.clear();
		}
	}
}
