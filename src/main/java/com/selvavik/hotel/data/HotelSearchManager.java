/*
 * Hands each search option to a new SearchTask run through TaskManager, with the application
 * object as context and null as the second argument, so search itself returns nothing to its
 * caller.
 */
package com.selvavik.hotel.data;

import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.view.HotelSearchActivity;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.view.SearchTask;

/**
 * Searches hotels for screens that take the answer as a HotelSearchEvent.
 */
public final class HotelSearchManager {
	private static HotelSearchManager instance;

	public static synchronized HotelSearchManager getInstance() {
		if (instance == null) {
			instance = new HotelSearchManager();
		}
		return instance;
	}

	public void search(HotelSearchActivity.SearchOption option) {
		TaskManager.execute(new SearchTask(InnmallApp.getInstance(), null, option));
	}
}
