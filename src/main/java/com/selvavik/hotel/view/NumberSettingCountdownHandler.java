/*
 * Drives the resend-code button and tip text of UserInfoNumberSettingActivity. Message 0 disables
 * the button and shows the remaining seconds, styling the number apart from the text after it. It
 * then counts countdownSeconds down by one. Message 1 re-enables the button, resets its label,
 * clears the tip and shuts down countdownExecutor; other codes are ignored.
 */
package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.selvavik.svnday.view.R;

final class NumberSettingCountdownHandler extends Handler {
	final UserInfoNumberSettingActivity activity;

	NumberSettingCountdownHandler(UserInfoNumberSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.sendCodeButton.setEnabled(false);
			String text = activity.getString(R.string.send_repeat_validCode, activity.countdownSeconds);
			SpannableString spannable = new SpannableString(text);
			// indexOf finds the first occurrence of the number; with 45 seconds numberSpan covers
			// those two characters and timeSpan the rest after them.
			int numberStart = text.indexOf(String.valueOf(activity.countdownSeconds));
			int numberEnd = numberStart + String.valueOf(activity.countdownSeconds).length();
			if (numberStart != -1) {
				TextAppearanceSpan numberSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_unver_text);
				TextAppearanceSpan timeSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text);
				// Text inserted at a span edge does not take the style.
				spannable.setSpan(numberSpan, numberStart, numberEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				spannable.setSpan(timeSpan, numberEnd, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			} else {
				// If the number is not found in the text, the whole text gets the time style.
				TextAppearanceSpan timeSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text);
				spannable.setSpan(timeSpan, 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			activity.tipText.setText(spannable);
			// The decrement follows rendering, so the tip shows the value from before this tick.
			activity.countdownSeconds = activity.countdownSeconds - 1;
			break;
		case 1:
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取");
			activity.tipText.setText("");
			activity.countdownExecutor.shutdown();
			break;
		}
	}
}
