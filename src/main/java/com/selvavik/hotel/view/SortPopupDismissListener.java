package com.selvavik.hotel.view;

import android.widget.PopupWindow;

/**
 * The sort popup closed: the sort button is no longer shown pressed.
 */
final class SortPopupDismissListener implements PopupWindow.OnDismissListener {
	final HotelListFragment fragment;
	final HotelSearchActivity activity;

	SortPopupDismissListener(HotelListFragment fragment, HotelSearchActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onDismiss() {
		fragment.sortText.setChecked(false);
	}
}
