/*
 * Click handler that closes the given PayCheckDialog; dismissing it also fires the dialog's
 * DismissListener.
 */
package com.selvavik.hotel.order;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {

	final PayCheckDialog   payDialog;

	CloseClickListener(PayCheckDialog payDialog) {
		super();
		this.payDialog = payDialog;
	}

	@Override
	public void onClick(View v) {
		this.payDialog.dismiss();
	}

}
