package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selvavik.hotel.model.Coupon;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.WebResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Fills the order from the brand site's check: the site's order info, the site's own form rows
 * ("rows", JSON), its coupon ("coupon", JSON) and the payment forms built from them.
 */
final class VerifyOrderTaskCallback implements WebResultCallback
{
	final OrderValidator owner;

	VerifyOrderTaskCallback(OrderValidator owner)
	{
		this.owner = owner;
	}

	@Override
	public void onResult(Map<String, Object> result, WebContext webContext, int statusCode)
	{
		if ((result == null) || (statusCode != 1))
		{
			return;
		}
		Order order = owner.order;
		order.setWebOrderInfo(new HashMap<String, Object>(result));
		String rows = ListUtil.getString(result, "rows");
		order.setWeborderForms(TextUtils.isEmpty(rows) ? null : new ArrayList<OrderFormItem>(JSON.parseArray(rows, OrderFormItem.class)));
		String coupon = ListUtil.getString(result, "coupon");
		order.setCouponEngine(TextUtils.isEmpty(coupon) ? null : JSON.parseObject(coupon, Coupon.class));
		OrderFormBuilder.buildPaymentForms(order, result);
	}
}
