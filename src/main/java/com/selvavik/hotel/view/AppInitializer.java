package com.selvavik.hotel.view;

import android.content.Context;
import android.os.RemoteException;

import com.amap.api.maps.MapsInitializer;
import com.selvavik.hotel.utility.LogUtils;

/**
 * Prepares the map library for the app before its first map is shown.
 */
final class AppInitializer {

	static void init(Context context) {
		try {
			MapsInitializer.initialize(context.getApplicationContext());
		} catch (RemoteException e) {
			LogUtils.error("AppInitializer", "map library: " + e);
		}
	}
}
