package com.selvavik.hotel.view;

import android.content.DialogInterface;

/**
 * The "locating" dialog closed: if the user backed out of it, the screen stops waiting for the fix.
 */
final class LocatingDismissListener implements DialogInterface.OnDismissListener {
	final HotelSearchActivity activity;

	LocatingDismissListener(HotelSearchActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		InnmallApp.getInstance().locationManager.removeLocationListener(activity);
	}
}
