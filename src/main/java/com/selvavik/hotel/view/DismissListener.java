package com.selvavik.hotel.view;

import android.content.DialogInterface;

/**
 * The map's "locating" dialog closed: if the user backed out of it, the map stops waiting for the
 * fix.
 */
final class DismissListener implements DialogInterface.OnDismissListener {
	final HotelMapFragment fragment;

	DismissListener(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		fragment.waitingForLocation = false;
		InnmallApp.getInstance().locationManager.removeLocationListener(fragment);
	}
}
