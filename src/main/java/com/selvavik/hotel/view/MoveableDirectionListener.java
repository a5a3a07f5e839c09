package com.selvavik.hotel.view;

import com.selvavik.hotel.widget.MoveableFrameLayout;

/**
 * Closes the hotel detail when it is dragged down by more than a quarter of its height.
 */
final class MoveableDirectionListener implements MoveableFrameLayout.DirectionListener {
	private final HotelDetailActivity fragment;

	MoveableDirectionListener(HotelDetailActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onMoved(MoveableFrameLayout.Direction direction, float distance) {
		if (distance > fragment.moveableFrame.getHeight() / 4f) {
			fragment.finishWithAnimation();
			return true;
		}
		return false;
	}
}
