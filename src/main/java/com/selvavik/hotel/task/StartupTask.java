package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.data.AppConfig;

import de.greenrobot.event.EventBus;

/**
 * Runs once when the main screen opens: for a signed-in user it loads the unread counts
 * (PullManager), then tells the screens with a UserChangedEvent.
 */
public class StartupTask extends AsyncLoadTask {

	public StartupTask(Context context, boolean showProgress, boolean showError) {
		super(context, showProgress);
		setShowError(showError);
	}

	@Override
	protected Object loadData() throws Exception {
		if (AppConfig.isLoggedIn()) {
			PullManager.getInstance().pull();
		}
		return Boolean.TRUE;
	}

	@Override
	protected void onLoaded(Object result) {
		EventBus.getDefault().post(new UserChangedEvent());
	}
}
