package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

/**
 * Closing the dialog is the only effect of a click.
 */
final class DialogDismissListener extends ClickListener
{
	final PayCheckCallback2 host;
	
	DialogDismissListener(PayCheckCallback2 callback)
	{
		host = callback;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
