/*
 * Handles the pre-payment check started by PayCheckClickListener. Stat 1 opens PayCheckDialog with
 * the order, the innmall pay option, the chosen pay type and the result. Any stat other than 1 or
 * 3 shows the server message, and a null result passes the exception to HttpErrorHandler.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.model.PayCheckResult;
import com.selvavik.hotel.model.PayOption;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.ToastHelper;

final class PayCheckCallback implements ResultCallback
{
	/**
	 * Gives access to the OrderPayActivity; the dialog listeners built here reach the activity
	 * through this callback.
	 */
	final PayCheckClickListener listener;
	final PayOption.PayType payType;
	
	PayCheckCallback(PayCheckClickListener listener, PayOption.PayType payType)
	{
		this.listener = listener;
		this.payType = payType;
	}

	@Override
	public void onResult(Object data, AsyncLoadTask asyncLoadtask, Exception exception)
	{
		PayCheckResult po = (PayCheckResult)data;
		if(po != null)
		{
			// stat 3: balance too low, offer to top up first
			if(po.getStat() == 3)
			{
				ConfirmDialog dialog = new ConfirmDialog(listener.activity);
				dialog.setMessage("余额不足，是否先去充值?");
				dialog.setPositiveButton("去充值", new RechargeClickListener(this));
				dialog.setNegativeButton("暂不", new CancelClickListener(this));
				dialog.show();
			}
			else if(po.getStat() == 1)
			{
				PayCheckDialog.createAndShow(listener.activity, listener.activity.order, listener.activity.payOptions.innmallPay, payType, po);
			}
			else
			{
				ToastHelper.showToast(listener.activity, po.getMsg());
			}
		}
		else
		{
			HttpErrorHandler.handle(listener.activity, exception);
		}
	}
}
