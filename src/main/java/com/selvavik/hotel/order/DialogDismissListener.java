/*
 * Click handler held by the pay dialog check callback. It only dismisses the clicked dialog and
 * takes no other action.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

import com.selvavik.hotel.widget.ClickListener;

final class DialogDismissListener extends ClickListener
{
	final PayDialogCheckCallback host;
	
	DialogDismissListener(PayDialogCheckCallback callback)
	{
		host = callback;
	}
	@Override
	public final void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}
}
