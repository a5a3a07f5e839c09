/*
 * On a successful payment, closes SignResultCallback's pay check dialog and has OrderPayActivity
 * check the result; a failed payment is ignored.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.pay.PayListener;

final class PayResultCallback extends PayListener
{
	final SignResultCallback parent;
	
	PayResultCallback(SignResultCallback signResultCallback)
	{
		parent = signResultCallback;
	}
	@Override
	public final void onPayResult(boolean success)
	{
		if (success)
		{
			parent.host.dismiss();
			((OrderPayActivity) parent.host.activity).checkPayResult();
		}
	}
}
