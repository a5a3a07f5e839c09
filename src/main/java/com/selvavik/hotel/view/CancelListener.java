package com.selvavik.hotel.view;

import android.content.DialogInterface;

/**
 * "Cancel" in the no-hotel-nearby dialog: the map stays as it is.
 */
final class CancelListener implements DialogInterface.OnClickListener {
	final HotelMapFragment fragment;

	CancelListener(HotelMapFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
