package com.selvavik.hotel.task;

import android.app.Activity;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Loads what booking the order's room asks for (an ActionParam).
 */
public final class ActionParamTask extends AsyncLoadTask {
	private final Order order;

	public ActionParamTask(Activity activity, Order order) {
		super(activity, "正在验证订单");
		this.order = order;
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.getActionParam(order);
	}
}
