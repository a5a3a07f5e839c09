/*
 * Merges a web status result into OrderPayActivity's order, then uploads the order and rebuilds
 * its detail forms.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.WebResultCallback;

import java.util.Map;

final class OrderStatusWebCallback implements WebResultCallback
{
	final OrderPayActivity activity;

	OrderStatusWebCallback(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Map<String, Object> result, WebContext webContext, int statusCode)
	{
		// Only a non-null result with status code 1 changes the order; otherwise the order is
		// still uploaded and its forms rebuilt as they were.
		if( (result != null) && (statusCode == 1))
		{
			if(result.containsKey("order_status_desc"))
			{
				activity.order.setStatusDesc(result.get("order_status_desc").toString());
			}
			if(result.containsKey("order_status"))
			{
				// Short.parseShort throws NumberFormatException if the value is not a number
				// within short range.
				activity.order.setStatus(Short.parseShort(result.get("order_status").toString()));
			}
			
			activity.order.getWebOrderInfo().putAll(result);
		}

		UploadOrderTask.uploadOrder(activity.order);
		
		OrderFormBuilder.buildDetailForms(activity.order);
	}
}
