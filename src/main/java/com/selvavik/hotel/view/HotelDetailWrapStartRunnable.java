package com.selvavik.hotel.view;

import com.nineoldandroids.animation.ObjectAnimator;

/**
 * Slides the hotel detail up from the bottom once the screen is laid out.
 */
final class HotelDetailWrapStartRunnable implements Runnable {
	private final HotelDetailWrapActivity activity;

	HotelDetailWrapStartRunnable(HotelDetailWrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		ObjectAnimator.ofFloat(activity.contentView, "translationY", new float[]{activity.contentView.getHeight(), 0.0F})
				.setDuration(400L).start();
	}
}
