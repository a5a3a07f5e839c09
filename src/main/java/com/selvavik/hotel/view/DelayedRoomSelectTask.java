package com.selvavik.hotel.view;

/**
 * Fills the bottom bar for the room marked after the strip was rebuilt.
 */
final class DelayedRoomSelectTask implements Runnable {
	private final HotelDetailActivity fragment;
	private final RoomItemView item;

	DelayedRoomSelectTask(HotelDetailActivity fragment, RoomItemView item) {
		this.fragment = fragment;
		this.item = item;
	}

	@Override
	public void run() {
		fragment.onRoomSelected(item);
	}
}
