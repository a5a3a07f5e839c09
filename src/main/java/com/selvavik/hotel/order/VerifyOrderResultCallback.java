package com.selvavik.hotel.order;

import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.view.InnmallApp;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.WebResultCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Ends the brand site's check of an order on the main thread: the request's params (the site's
 * hotel id, room, card, coupon choice...) stay with the order's site info for its booking, the
 * site's answers winning, and the listener is told; a failure hands on the site's message (msg).
 */
final class VerifyOrderResultCallback implements WebResultCallback
{
	final OrderValidator owner;
	final VerifyOrderListener listener;
	final HashMap<String, Object> params;

	VerifyOrderResultCallback(OrderValidator owner, VerifyOrderListener listener, HashMap<String, Object> params)
	{
		this.owner = owner;
		this.listener = listener;
		this.params = params;
	}

	@Override
	public void onResult(final Map<String, Object> result, WebContext webContext, final int statusCode)
	{
		InnmallApp.getInstance().postDelayed(new Runnable()
		{
			@Override
			public void run()
			{
				if (statusCode == 1)
				{
					HashMap<String, Object> webOrderInfo = new HashMap<String, Object>(params);
					webOrderInfo.putAll(owner.order.getWebOrderInfo());
					owner.order.setWebOrderInfo(webOrderInfo);
					owner.order.setWebHotelId(ListUtil.getString(params, "hotelid"));
					listener.onOrderVerified();
				}
				else
				{
					listener.onVerifyFailed(ListUtil.getString(result, "msg"));
				}
			}
		}, 0);
	}
}
