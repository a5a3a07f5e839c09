/*
 * Closes a PriceDetailDialog when the view it is attached to, the dialog's backpg area, is tapped.
 */
package com.selvavik.hotel.order;

import android.view.View;

final class PriceDetailCloseListener implements android.view.View.OnClickListener
{
	final PriceDetailDialog dialog;

	PriceDetailCloseListener(PriceDetailDialog dialog)
	{
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v)
	{
		dialog.dismiss();
	}
}
