/*
 * Drives a self-repeating countdown on OrderSuccessActivity. Each message with what 1 rewrites
 * countdownView from countdownTemplate, and while time remains it queues the next tick one second
 * later.
 */
package com.selvavik.hotel.order;

import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.TextUtils;

import com.selvavik.hotel.utility.DateUtil;

import java.util.Date;

final class CountdownHandler extends Handler
{
	final OrderSuccessActivity activity;

	CountdownHandler(OrderSuccessActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch(msg.what)
		{
		default:
			break;

		case 1:
			// With no template or no view, the tick stops here and no further message is queued,
			// which ends the loop.
			if(TextUtils.isEmpty(activity.countdownTemplate) || (activity.countdownView == null))
				break;
			String countdownText = DateUtil.formatCountdown(new Date(),activity.timeFormat);
			if(!TextUtils.isEmpty(countdownText))
			{
				String text = activity.countdownTemplate;
				text.indexOf("${time}");
				String newStr = text.replace("${time}", countdownText);
				SpannableString sp = new SpannableString(newStr);
				activity.countdownView.setText(sp);
				// refresh once per second
				activity.countdownHandler.sendEmptyMessageDelayed(1, 1000L);
			}
			else
			{
				// Empty countdown text also ends the loop: a fixed message replaces the countdown
				// and no next tick is sent.
				activity.countdownView.setText("订单已失效");
			}
			break;
		}
	}
}
