/*
 * Handles the server's pay check for a PayCheckDialog. A null result goes to HttpErrorHandler with
 * the exception. Stat 3 offers a top-up, stat 1 stores the result in the dialog and redraws it,
 * and any other stat shows the server's message.
 */
package com.selvavik.hotel.order;

import com.selvavik.hotel.model.PayCheckResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.ToastHelper;

final class PayDialogCheckCallback implements ResultCallback {

	/**
	 * The dialog whose context shows every message and whose state a stat-1 check updates.
	 */
	final PayCheckDialog payDialog;

	PayDialogCheckCallback(PayCheckDialog payDialog) {
		super();
		this.payDialog = payDialog;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask task, Exception ex) {
		PayCheckResult payCheckResult = (PayCheckResult) result;
		if (payCheckResult != null) {
			// Stat 3 opens a dialog whose buttons go to top-up or dismiss; this callback is passed
			// to both listeners.
			if (payCheckResult.getStat() == 3) {
				ConfirmDialog dialog = new ConfirmDialog(this.payDialog.getContext());
				dialog.setMessage("余额不足，是否先去充值?");
				dialog.setPositiveButton("去充值", new BalanceDialogOkListener(this));
				dialog.setNegativeButton("暂不", new DialogDismissListener(this));
				dialog.show();
			} else if (payCheckResult.getStat() == 1) {
				this.payDialog.payCheckResult = payCheckResult;
				this.payDialog.refreshViews();
			} else {
				ToastHelper.showToast(this.payDialog.getContext(), payCheckResult.getMsg());
			}
		} else {
			HttpErrorHandler.handle(this.payDialog.getContext(), ex);
		}

	}
}
