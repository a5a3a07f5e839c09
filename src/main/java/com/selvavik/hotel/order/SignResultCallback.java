/*
 * Handles the signing result for a pay check dialog. Stat 1 or 2 counts as success. Balance
 * payments and stat 2 go straight to OrderPayActivity.checkPayResult, and other pay types hand the
 * signed content to PayClient with PayResultCallback. Any other stat shows the server message, or
 * a default, in a toast, and a null result goes to HttpErrorHandler.
 */
package com.selvavik.hotel.order;

import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.SignResult;
import com.selvavik.hotel.pay.PayClient;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

final class SignResultCallback implements ResultCallback
{
	final PayCheckDialog host;
	
	SignResultCallback(PayCheckDialog dialog)
	{
		host = dialog;
	}
	@Override
	public final void onResult(Object resultObj, AsyncLoadTask task, Exception exception)
	{
		SignResult result = (SignResult)resultObj;
		String msg = null;
		if (result != null) {
			if ((result.getStat() == 1) || (result.getStat() == 2)) {
				// Balance payments skip PayClient whatever the stat, and the dialog closes before
				// the activity checks the result.
				if (TextUtils.equals(host.payType.type, "balance"))
				{
					host.dismiss();
					((OrderPayActivity) host.activity).checkPayResult();
				}
				else if (result.getStat() == 2)
				{
					host.dismiss();
					((OrderPayActivity) host.activity).checkPayResult();
				}
				else if ((!TextUtils.isEmpty(result.sign)) && (!TextUtils.isEmpty(result.content)))
				{
					// Both sign and content must be non-empty to start PayClient; otherwise a
					// sign-failure toast shows and no payment starts.
					String content = result.content;
					String sign = result.sign;
					new PayClient(host.activity, "", new PayResultCallback(this)).pay(content, sign);
				}
				else
				{
					ToastHelper.makeText(host.activity, "支付签名失败，请重试~", ToastHelper.TYPE_NORMAL).show();
				}
			}
			else
			{
				msg = result.getMsg();
				if (TextUtils.isEmpty(msg))
				{
					msg = "支付签名失败，请重试~";
				}
				ToastHelper.makeText(host.activity, msg, ToastHelper.TYPE_NORMAL)
						.show();
			}
		}
		else
		{
			HttpErrorHandler.handle(host.activity, exception);
		}
	}
}
