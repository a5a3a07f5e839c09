/*
 * Background task that uploads an order through ProtocolApi. The static uploadOrder retries the
 * call when it throws.
 */
package com.selvavik.hotel.order;

import android.content.Context;

import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.UploadOrderResult;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.utility.LogUtils;

public final class UploadOrderTask extends AsyncLoadTask
{
	Order order;
	
	@Override
	protected final Object loadData()
	{
		return uploadOrder(order);
	}
	public static UploadOrderResult uploadOrder(Order order)
	{
		int i = 0;
		// up to three attempts, 300 ms apart
		for (;;)
		{
			// After the third failure the loop returns null instead of throwing, so a null result
			// means every attempt failed. An interrupted sleep is only printed, and the count
			// still advances.
			if (i < 3) {
				try
				{
					UploadOrderResult result = ProtocolApi.uploadOrder(order);
					return result;
				}
				catch (Exception e)
				{
					LogUtils.log("UploadOrderTask", e.toString());
					try
					{
						Thread.sleep(300L);
					}
					catch (InterruptedException e1)
					{
						e1.printStackTrace();
					}
					i += 1;
					continue;
				}
			}
			return null;
		}
	}
	public UploadOrderTask(Context context, Order order)
	{
		super(context, "正在提交订单");
		this.order = order;
	}
}
