/*
 * Negative-button handler for the top-up prompt that PayCheckCallback shows. It only closes that
 * dialog.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class CancelClickListener extends ClickListener
{
	final PayCheckCallback parent;

	CancelClickListener(PayCheckCallback parent)
	{
		super();
		this.parent = parent;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
