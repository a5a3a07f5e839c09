/*
 * Handles the order verification result for OrderSubmitter. Stat 1 reports success to the optional
 * listener, merges the verify info into the order and opens OrderConfirmActivity. Other stats
 * except 3 report failure and show the server message, or a default, in a toast. A null result
 * reports failure, is logged and goes to HttpErrorHandler.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.OrderVerifyInfo;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.LogUtils;
import com.selvavik.hotel.widget.ToastHelper;

final class VerifyOrderCallback implements ResultCallback
{
	final OrderSubmitter parent;
	
	VerifyOrderCallback(OrderSubmitter orderSubmitter)
	{
		parent = orderSubmitter;
	}
	@Override
	public final void onResult(Object resultObj, AsyncLoadTask task, Exception exception)
	{
		String msg = null;
		OrderVerifyInfo info = (OrderVerifyInfo)resultObj;
		if (info != null)
		{
			// The listener hears the outcome before the order is updated and the confirm screen
			// opens.
			if (info.getStat() == 1)
			{
				if (parent.listener != null) {
					parent.listener.onVerifyResult(true);
				}
				OrderHelper.applyVerifyInfo(parent.order, info);
				OrderConfirmActivity.start(parent.activity, parent.order, parent.hotel, info);
			}
			else if (info.getStat() != 3)
			{
				if (parent.listener != null) {
					parent.listener.onVerifyResult(false);
				}
				msg = info.getMsg();
				if (TextUtils.isEmpty(msg)) {
					msg = "验证订单失败~";
				}
				ToastHelper.makeText(parent.activity, msg, ToastHelper.TYPE_NORMAL).show();
			}
		}
		else
		{
			if (parent.listener != null) {
				parent.listener.onVerifyResult(false);
			}
			LogUtils.log("verifyOrderCompleter", String.valueOf(exception));
			HttpErrorHandler.handle(parent.activity, exception);
		}
	}
}
