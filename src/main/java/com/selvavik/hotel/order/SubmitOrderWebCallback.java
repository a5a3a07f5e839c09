package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.webhacker.WebHackCallback;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.Map;

/**
 * The brand site's booking of the confirmed order: its order id and status go with the order, which
 * is then placed on the app server; a refusal shows the site's message.
 */
final class SubmitOrderWebCallback implements WebHackCallback
{
	final OrderConfirmActivity activity;

	SubmitOrderWebCallback(OrderConfirmActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onWebResult(Map<String, Object> result, AsyncLoadTask task, int code, String msg)
	{
		if (code != 1)
		{
			ToastHelper.makeText(activity, TextUtils.isEmpty(msg) ? "提交订单失败~" : msg, ToastHelper.TYPE_WARNING).show();
			return;
		}
		activity.order.setOutOid(String.valueOf(result.get("order_id")));
		activity.order.getWebOrderInfo().putAll(result);
		activity.placeOrder();
	}
}
