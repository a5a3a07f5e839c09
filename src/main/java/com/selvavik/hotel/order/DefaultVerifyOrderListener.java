package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.OrderVerifyInfo;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.HashMap;

/**
 * Opens the confirm screen for an order the brand site has checked, with the price the site gave;
 * the booking's rule goes with the order when the site gave none. A failure shows the site's
 * message.
 */
final class DefaultVerifyOrderListener implements VerifyOrderListener
{
	final OrderValidator owner;
	final ActionParam actionParam;

	DefaultVerifyOrderListener(OrderValidator owner, ActionParam actionParam)
	{
		this.owner = owner;
		this.actionParam = actionParam;
	}

	@Override
	public void onOrderVerified()
	{
		HashMap<String, Object> webOrderInfo = owner.order.getWebOrderInfo();
		if (!webOrderInfo.containsKey("rule") && actionParam != null && actionParam.getRule() != null)
		{
			webOrderInfo.put("rule", actionParam.getRule());
		}
		OrderVerifyInfo info = new OrderVerifyInfo();
		info.setStat(1);
		info.orderFormItemGroups = owner.order.getOrderFormItemGroups();
		info.orderInfo = new OrderVerifyInfo.OrderInfo();
		info.orderInfo.totalPrice = ListUtil.getString(webOrderInfo, "price_total");
		info.orderInfo.userRank = ListUtil.getString(webOrderInfo, "userrank");
		info.orderInfo.priceInfo = ListUtil.getString(webOrderInfo, "priceinfo");
		info.orderInfo.extraPriceInfo = ListUtil.getString(webOrderInfo, "extrapriceinfo");
		info.orderInfo.payment = ListUtil.getString(webOrderInfo, "payment");
		OrderHelper.applyVerifyInfo(owner.order, info);
		OrderConfirmActivity.start(owner.activity, owner.order, owner.hotel, info);
	}

	@Override
	public void onVerifyFailed(String errorMsg)
	{
		ToastHelper.makeText(owner.activity, TextUtils.isEmpty(errorMsg) ? "验证订单失败~" : errorMsg, ToastHelper.TYPE_NORMAL).show();
	}
}
