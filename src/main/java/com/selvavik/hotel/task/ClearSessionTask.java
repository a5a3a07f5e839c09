package com.selvavik.hotel.task;

import android.content.Context;

/**
 * Runs after a logout: replaces the session's badge counts with those the server gives a
 * logged-out user.
 */
public class ClearSessionTask extends AsyncLoadTask {

	public ClearSessionTask(Context context) {
		super(context, false);
	}

	@Override
	protected Object loadData() {
		PullManager.getInstance().pull();
		return null;
	}
}
