package com.selvavik.hotel.view.adapters;

import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;

/**
 * Books a room picked in a room list.
 */
public interface OnRoomBookListener {
	void bookRoom(Room room);
}
