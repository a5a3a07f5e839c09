/*
 * Sets the fragment's titleHidden flag once the slide-up ends; FunnelHideAnimationListener sets it
 * back to false.
 */
package com.selvavik.hotel.view;

import android.view.animation.Animation;

/**
 * The filter's grid has slid up out of sight.
 */
final class FunnelShowAnimationListener implements Animation.AnimationListener {
	final FunnelActivity fragment;

	FunnelShowAnimationListener(FunnelActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Set at the end, not the start, so the flag stays false while the grid is still moving.
		fragment.titleHidden = true;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
