/*
 * Unregisters the PayCheckDialog from the default EventBus once it is dismissed, undoing the
 * registration made in its constructor.
 */
package com.selvavik.hotel.order;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnDismissListener {

	final PayCheckDialog   payDialog;

	DismissListener(PayCheckDialog payDialog) {
		super();
		this.payDialog = payDialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		de.greenrobot.event.EventBus.getDefault().unregister(this.payDialog);
	}

}
