/*
 * Background load task whose result is the payment information for one order and pay type, fetched
 * through ProtocolApi.
 */
package com.selvavik.hotel.order;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;

public final class OrderPayInfoTask extends AsyncLoadTask
{
	String orderId;
	String payType;
	
	public OrderPayInfoTask(Context context, String name, String orderId, String payType)
	{
		super(context, name);
		this.orderId = orderId;
		this.payType = payType;
	}

	@Override
	protected Object loadData()
	{
		// ProtocolApi takes the pay type before the order id, the reverse of the constructor's
		// order.
		return ProtocolApi.getOrderPayInfo(payType, orderId);
	}
}
