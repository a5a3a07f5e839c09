package com.selvavik.hotel.widget;

/**
 * Told when a drag pulls the room strip on past its last room.
 */
public interface OnRoomScrollListener {
	void onScrollPastEnd();
}
