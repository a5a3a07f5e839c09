/*
 * Drives the send-code button on the phone verification screen from messages: what 0 is one
 * countdown tick and what 1 ends the countdown. Each tick disables the button, shows the
 * activity's countdown value and then lowers it by one, so the number on screen is the value
 * before the decrement. The end message restores the button's look, text and enabled state and
 * shuts down the activity's timerExecutor.
 */
package com.selvavik.hotel.view;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;

import com.selvavik.svnday.view.R;

final class CountdownHandler extends Handler {
    final PhoneVerificationActivity activity;

    CountdownHandler(PhoneVerificationActivity phoneverificationactivity) {
        super();
        activity = phoneverificationactivity;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
        case 0: {
            // Countdown tick: disable the button and show the remaining seconds
            activity.sendCodeButton.setBackgroundDrawable(new BitmapDrawable());
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.inn_ver_text));
            activity.sendCodeButton.setEnabled(false);
            String text = activity.getString(R.string.send_repeat_validCode, activity.countdown);
            SpannableString spannable = new SpannableString(text);
            // The number is styled apart from the rest of the text. With countdown 60, i is the
            // first index of "60" in the text and j is i + 2, so the digits take one style and
            // everything after them another. Any text before i stays unstyled.
            int i = text.indexOf(String.valueOf(activity.countdown));
            int j = i + String.valueOf(activity.countdown).length();
            if(i != -1)
            {
                spannable.setSpan(new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_unver_text), i, j, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                spannable.setSpan(new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text), j, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else
            {
                // If the formatted text does not contain the number, the whole text takes the time
                // style.
                spannable.setSpan(new TextAppearanceSpan(InnmallApp.getInstance(), R.style.inn_ver_time_text), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            activity.sendCodeButton.setText(spannable);
            activity.countdown = activity.countdown - 1;
            break;
        }
        case 1:
            // Countdown finished: allow sending the code again
            activity.sendCodeButton.setBackgroundResource(R.drawable.inn_blue_frame_bg);
            activity.sendCodeButton.setTextColor(activity.getResources().getColor(R.color.inn_unver_text));
            activity.sendCodeButton.setEnabled(true);
            activity.sendCodeButton.setText(activity.getString(R.string.send_validCode));
            activity.timerExecutor.shutdown();
            break;
        default:
            break;
        }
    }
}
