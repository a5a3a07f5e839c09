package com.selvavik.hotel.view;

import android.view.animation.Animation;

/**
 * The filter's grid has slid back down into view (by the grid height given).
 */
final class FunnelHideAnimationListener implements Animation.AnimationListener {
	final FunnelActivity fragment;

	FunnelHideAnimationListener(FunnelActivity fragment, int gridHeight) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		fragment.titleHidden = false;
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
