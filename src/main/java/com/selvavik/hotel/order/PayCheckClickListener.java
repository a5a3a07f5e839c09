/*
 * Starts a pay check when a pay-type view is tapped. The view's tag must hold a PayOption.PayType.
 * Its type code, the activity's order and two fixed arguments go into a PayCheckTask, and the
 * PayType itself goes to PayCheckCallback for the follow-up dialog.
 */
package com.selvavik.hotel.order;

import android.view.View;

import com.selvavik.hotel.model.PayOption;
import com.selvavik.hotel.task.PayCheckTask;
import com.selvavik.hotel.task.TaskManager;

final class PayCheckClickListener implements View.OnClickListener
{
	final OrderPayActivity activity;

	PayCheckClickListener(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		PayOption.PayType payType = (PayOption.PayType)v.getTag();
		String payMethodCode = payType.type;
		PayCheckTask task = new PayCheckTask(activity, activity.order, payMethodCode, "", "1");
		PayCheckCallback callback = new PayCheckCallback(this, payType);
		task.setCallback(callback);
		TaskManager.getInstance().execute(task);
	}
}
