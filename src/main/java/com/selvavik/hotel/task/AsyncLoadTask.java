package com.selvavik.hotel.task;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.selvavik.hotel.widget.LoadingDialog;

import java.util.ArrayList;

/**
 * A background load: loadData runs on a worker thread, the listeners follow on that thread, then
 * onLoaded and the callback run on the main thread. A progress dialog with the message is shown
 * while it loads unless progress is turned off.
 */
public abstract class AsyncLoadTask {
	public static final int PENDING = 0;
	public static final int RUNNING = 1;
	public static final int FINISHED = 2;

	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	protected final Context context;
	protected String progressMessage;
	protected Exception exception;
	private boolean showProgress;
	private boolean silent;
	private boolean showError;
	private LoadingDialog progressDialog;
	private ResultCallback callback;
	private final ArrayList<TaskCompleteListener> listeners = new ArrayList<TaskCompleteListener>();
	private volatile boolean stopped;
	private volatile int status = PENDING;

	public AsyncLoadTask(Context context) {
		this.context = context;
	}

	public AsyncLoadTask(Context context, String progressMessage) {
		this.context = context;
		this.progressMessage = progressMessage;
		this.showProgress = true;
	}

	public AsyncLoadTask(Context context, boolean showProgress) {
		this.context = context;
		this.showProgress = showProgress;
	}

	/**
	 * The load itself, on the worker thread. Its return value is the task's result.
	 */
	protected abstract Object loadData() throws Exception;

	/**
	 * Main-thread hook that runs with the result before the callback.
	 */
	protected void onLoaded(Object result) {
	}

	public Context getContext() {
		return context;
	}

	public void setCallback(ResultCallback callback) {
		this.callback = callback;
	}

	public void addListener(TaskCompleteListener listener) {
		listeners.add(listener);
	}

	public void setShowProgress(boolean showProgress) {
		this.showProgress = showProgress;
	}

	/**
	 * A silent task shows no progress and reports no error on its own.
	 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/**
	 * With showError, a failed load is reported by HttpErrorHandler when no callback handles it.
	 */
	public void setShowError(boolean showError) {
		this.showError = showError;
	}

	public void setProgressDialog(LoadingDialog dialog) {
		this.progressDialog = dialog;
	}

	public LoadingDialog getProgressDialog() {
		return progressDialog;
	}

	/**
	 * Changes the progress text; it may be called from the worker thread.
	 */
	public void setProgressMessage(final String message) {
		this.progressMessage = message;
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null) {
					progressDialog.setMessage(message);
				}
			}
		});
	}

	/**
	 * Gives an Activity's task its progress dialog, and shows it unless progress is off. It works
	 * on the main thread, before the task starts.
	 */
	public void prepare() {
		if (status != PENDING || Looper.myLooper() != Looper.getMainLooper()) {
			return;
		}
		if (progressDialog == null && context instanceof android.app.Activity) {
			progressDialog = new LoadingDialog(context, progressMessage, null);
		}
		if (progressDialog != null && showProgress && !silent && !progressDialog.isShowing()) {
			if (progressMessage != null) {
				progressDialog.setMessage(progressMessage);
			}
			progressDialog.show();
		}
	}

	public int getStatus() {
		return status;
	}

	public void cancel() {
		stopped = true;
	}

	protected boolean isStopped() {
		return stopped;
	}

	/**
	 * Loads on the calling thread and runs the listeners; the result is returned, not delivered.
	 */
	@SuppressWarnings("unchecked")
	public <T> T runSync() {
		return (T) load();
	}

	private Object load() {
		status = RUNNING;
		Object result = null;
		try {
			result = loadData();
		} catch (Exception e) {
			exception = e;
		}
		for (TaskCompleteListener listener : listeners) {
			listener.onTaskComplete(result, exception);
		}
		return result;
	}

	final void run() {
		final Object result = load();
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				deliver(result);
			}
		});
	}

	private void deliver(Object result) {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		status = FINISHED;
		if (stopped) {
			return;
		}
		onLoaded(result);
		if (callback != null) {
			callback.onResult(result, this, exception);
		} else if (result == null && showError && !silent) {
			com.selvavik.hotel.http.exception.HttpErrorHandler.handle(context, exception);
		}
	}
}
