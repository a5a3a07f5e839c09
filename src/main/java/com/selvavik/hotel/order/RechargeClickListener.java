/*
 * Positive-button handler of the top-up prompt. It opens UserBalanceActivity from the
 * OrderPayActivity reached through the PayCheckCallback, then closes the dialog.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.view.UserBalanceActivity;
import com.selvavik.hotel.widget.ClickListener;

final class RechargeClickListener extends ClickListener
{
	final PayCheckCallback parent;

	RechargeClickListener(PayCheckCallback parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		UserBalanceActivity.start(parent.listener.activity);
    	dialog.dismiss();
	}
}
