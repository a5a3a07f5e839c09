/*
 * Finishes the hotel detail activity when its slide-down animation ends; the other animation
 * callbacks do nothing.
 */
package com.selvavik.hotel.view;

import com.nineoldandroids.animation.Animator;

/**
 * Closes the hotel detail screen when its slide down ends.
 */
final class HotelDetailWrapSlideListener implements Animator.AnimatorListener {
	private final HotelDetailWrapActivity activity;

	HotelDetailWrapSlideListener(HotelDetailWrapActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		activity.finish();
		// Zero transitions, so no system exit animation plays after the slide has already moved
		// the content out.
		activity.overridePendingTransition(0, 0);
	}

	@Override
	public void onAnimationStart(Animator animation) {
	}

	@Override
	public void onAnimationCancel(Animator animation) {
	}

	@Override
	public void onAnimationRepeat(Animator animation) {
	}
}
