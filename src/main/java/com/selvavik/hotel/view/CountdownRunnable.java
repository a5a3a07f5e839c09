/*
 * Ticks the resend countdown by posting to the activity's handler. It sends message 1 once
 * countdownSeconds is zero or below, otherwise message 0, which the handler decrements.
 */
package com.selvavik.hotel.view;

final class CountdownRunnable implements Runnable {
	final UserInfoNumberSettingActivity activity;

	public CountdownRunnable(UserInfoNumberSettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void run() {
		if (activity.countdownSeconds <= 0) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
