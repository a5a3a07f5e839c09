/*
 * Web callback that leaves OrderPayActivity through exitPage() as soon as any result arrives,
 * whatever its data, code or error message.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.webhacker.WebHackCallback;

import java.util.Map;

final class PayDoneWebCallback implements WebHackCallback
{
	final OrderPayActivity activity;

	PayDoneWebCallback(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onWebResult(Map<String, Object> webData, AsyncLoadTask asyncLoadtask, int globalCode, String errorMsg)
	{
		activity.exitPage();
	}
}
