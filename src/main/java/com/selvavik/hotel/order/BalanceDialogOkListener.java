/*
 * Handles a button on the balance dialog. It opens the user-balance screen from the pay dialog's
 * activity, reached through the stored callback, and then dismisses the dialog.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.view.UserBalanceActivity;
import com.selvavik.hotel.widget.ClickListener;

final class BalanceDialogOkListener extends ClickListener
{
	final PayDialogCheckCallback host;
	
	BalanceDialogOkListener(PayDialogCheckCallback callback)
	{
		host = callback;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		UserBalanceActivity.start(host.payDialog.activity);
		dialog.dismiss();
	}
}
