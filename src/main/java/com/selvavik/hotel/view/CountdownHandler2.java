package com.selvavik.hotel.view;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.style.TextAppearanceSpan;

import com.selvavik.svnday.view.R;

/**
 * Message 0 draws one countdown tick and message 1 ends the countdown. Any other value is ignored.
 */
final class CountdownHandler2 extends Handler {
	final UserInfoNumberSettingActivity activity;

	CountdownHandler2(UserInfoNumberSettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			activity.sendCodeButton.setEnabled(false);
			Object objArr[] = new Object[1];
			objArr[0] = Integer.valueOf(activity.countdownSeconds);
			String text = String.format(activity.getString(R.string.send_repeat_validCode, objArr));
			SpannableString spannable = new SpannableString(text);
			int indexTidle = text.indexOf(String.valueOf(activity.countdownSeconds));
			int indexTime = indexTidle + String.valueOf(activity.countdownSeconds).length();
			// If the formatted text does not contain the number, the time style covers the whole
			// text.
			if (indexTidle != -1) {
				TextAppearanceSpan tidleSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_unver_text);
				TextAppearanceSpan timeSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text);
				// 33 is Spanned.SPAN_EXCLUSIVE_EXCLUSIVE, so text inserted at a span edge does not
				// take the style.
				spannable.setSpan(tidleSpan, indexTidle, indexTime, 33);
				spannable.setSpan(timeSpan, indexTime, text.length(), 33);
			} else {
				TextAppearanceSpan timeSpan = new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text);
				spannable.setSpan(timeSpan, 0, text.length(), 33);
			}
			activity.tipText.setText(spannable);
			// The count drops after it is shown, so the label shows the value from before this
			// tick.
			activity.countdownSeconds = activity.countdownSeconds - 1;
			break;
		case 1:
			activity.sendCodeButton.setEnabled(true);
			activity.sendCodeButton.setText("获取");
			activity.tipText.setText("");
			// The button is enabled, relabelled and the tip cleared before the executor is shut
			// down.
			activity.countdownExecutor.shutdown();
			break;
		}
	}
}
