package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Asks the price an order costs with a pay type and coupon (a PayCheckResult). extra "1" lets the
 * server pick the best coupon when none is given.
 */
public final class PayCheckTask extends AsyncLoadTask {
	private final Order order;
	private final String payType;
	private final String couponCode;
	private final String extra;

	public PayCheckTask(Context context, Order order, String payType, String couponCode, String extra) {
		super(context, "正在查询价格");
		this.order = order;
		this.payType = payType;
		this.couponCode = couponCode;
		this.extra = extra;
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.checkPay(order.getOrderId(), payType, couponCode, extra);
	}
}
