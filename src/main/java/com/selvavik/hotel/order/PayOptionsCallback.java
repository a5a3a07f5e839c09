/*
 * Receives loaded payment options for OrderPayActivity. With stat 1, the options are stored on the
 * activity before refreshPayViews and showPayOptions run, so both see the new data. Other stats
 * show the server message, and a null result shows an error text derived from the exception.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.PayOptions;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;

final class PayOptionsCallback implements ResultCallback
{
	final OrderPayActivity activity;

	PayOptionsCallback(OrderPayActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onResult(Object data, AsyncLoadTask asyncLoadtask, Exception exception)
	{
		PayOptions option = (PayOptions)data;
		if(option != null) 
		{
			if(option.getStat() == 1)
			{
				activity.payOptions = option;
				activity.refreshPayViews();
				
				OrderPayActivity.showPayOptions(activity);
			}
			else
			{
				activity.showErrorMessage(option.getMsg());
			}
		}
		else
		{
			String errorMsg = HttpErrorHandler.getErrorMessage(activity, exception);
			activity.showErrorMessage(errorMsg);
		}
	}
}
