/*
 * Keeps one process-wide AppServices, made on the first getInstance call, whose
 * HighProStatusHolder is built once from the application context and then shared by every caller.
 */
package com.selvavik.hotel.app;

import android.content.Context;

import com.selvavik.hotel.view.HighProStatusHolder;

/**
 * App-wide services that outlive a screen: the chosen agreement companies.
 */
public final class AppServices {
	private static AppServices instance;
	private final HighProStatusHolder highProStatus;

	private AppServices(Context context) {
		highProStatus = new HighProStatusHolder(context.getApplicationContext());
	}

	/**
	 * Only the first call's context is used; later calls return the same instance whatever context
	 * they pass.
	 */
	public static synchronized AppServices getInstance(Context context) {
		if (instance == null) {
			instance = new AppServices(context);
		}
		return instance;
	}

	public HighProStatusHolder getHighProStatus() {
		return highProStatus;
	}
}
