/*
 * Dialog button handler that closes the dialog first and then calls exitPage() on the
 * OrderPayActivity it was built with.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class ConfirmExitListener extends ClickListener
{
	final OrderPayActivity activity;

	ConfirmExitListener(OrderPayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		activity.exitPage();
	}
}
