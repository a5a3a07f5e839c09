package com.selvavik.hotel.widget;

import com.selvavik.hotel.view.RoomItemView;

/**
 * Told which room the room strip settled on.
 */
public interface OnRoomSelectedListener {
	void onRoomSelected(RoomItemView item);
}
