/*
 * Dialog button handler built with an OrderPayActivity whose only action is dismissing the dialog
 * the click came from.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class DismissClickListener extends ClickListener
{
	final OrderPayActivity activity;

	DismissClickListener(OrderPayActivity activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
