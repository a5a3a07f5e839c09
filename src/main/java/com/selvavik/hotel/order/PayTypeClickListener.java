/*
 * Starts payment for the pay type stored as the tapped view's tag by passing its type code to
 * OrderPayActivity.startPay.
 */
package com.selvavik.hotel.order;

import android.view.View;

import com.selvavik.hotel.model.PayOption;

final class PayTypeClickListener implements View.OnClickListener
{
	final OrderPayActivity activity;

	PayTypeClickListener(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		PayOption.PayType payType = (PayOption.PayType)view.getTag();
		OrderPayActivity.startPay(activity, payType.type);
	}
}
