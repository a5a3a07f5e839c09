package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Pays an order in the app (balance or wallet) at the checked price and coupon (a SignResult).
 */
public final class BalancePayTask extends AsyncLoadTask {
	private final Order order;
	private final String payType;
	private final String price;
	private final String couponCode;

	public BalancePayTask(Context context, Order order, String payType, String price, String couponCode) {
		super(context, "正在支付");
		this.order = order;
		this.payType = payType;
		this.price = price;
		this.couponCode = couponCode;
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.signPay(order.getOrderId(), payType, price, couponCode);
	}
}
