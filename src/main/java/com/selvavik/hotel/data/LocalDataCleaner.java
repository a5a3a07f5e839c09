package com.selvavik.hotel.data;

import com.selvavik.hotel.event.UserInfoEvent;
import com.selvavik.hotel.task.PullManager;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.cache.FileCache;

import de.greenrobot.event.EventBus;

/**
 * Forgets what the app keeps of the logged-out user.
 */
public final class LocalDataCleaner {

	/**
	 * The user's id, card state and badge counts; a UserInfoEvent tells the screens.
	 */
	public static void clearUserData() {
		AppConfig.userId = null;
		AppConfig.memberBindState = 0;
		PullManager.getInstance().clear();
		EventBus.getDefault().post(new UserInfoEvent());
	}

	/**
	 * The cached server answers (the user centre's rows).
	 */
	public static void clearCache() {
		FileCache.getInstance(InnmallApp.getInstance()).clear();
	}
}
