/*
 * Listens to the panel's slide-out animation and sets the activity's content group to GONE when it
 * ends, so the hidden panel stops taking space and touches.
 */
package com.selvavik.hotel.view;

import android.view.View;
import android.view.animation.Animation;

/**
 * Hides the bind panel once it has slid away.
 */
final class SlideAnimationListener implements Animation.AnimationListener {
	final MemberCardActivity activity;

	SlideAnimationListener(MemberCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		activity.contentGroup.setVisibility(View.GONE);
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}
}
