package com.selvavik.hotel.view;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

/**
 * Sets the room count picked from the list 1..maxNum.
 */
final class RoomCountSelectListener extends ClickListener {
	private final HotelDetailActivity fragment;

	RoomCountSelectListener(HotelDetailActivity fragment, int maxNum) {
		this.fragment = fragment;
	}

	/**
	 * The dialog's items: "1间房" .. maxNum.
	 */
	static String[] counts(int maxNum) {
		String[] items = new String[maxNum];
		for (int i = 0; i < maxNum; i++) {
			items[i] = (i + 1) + "间房";
		}
		return items;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.setRoomCount(which + 1);
		dialog.dismiss();
	}
}
