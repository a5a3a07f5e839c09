/*
 * Routes the user center after a card-list request made for orders. With bound cards it closes the
 * dialog and opens the order list. Without any it requests user info under the "order" type and
 * passes the open dialog along. A refusal shows the server message and a failure goes to the error
 * handler, both after dismissing the dialog.
 */
package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.order.OrderListActivity;
import com.selvavik.hotel.protocol.model.CardListResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ToastHelper;

final class OrderCardListCallback implements ResultCallback {

	final UsersCenterActivity activity;

	OrderCardListCallback(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onResult(Object obj, AsyncLoadTask asyncLoadTask, Exception exception) {
		CardListResult cardListResult = (CardListResult) obj;
		if (cardListResult != null) {
			if (cardListResult.getStat() == 1) {
				if (ListUtil.size(cardListResult.binding) > 0) {
					// The dialog is dismissed without a null check, so the task must have one.
					asyncLoadTask.getProgressDialog().dismiss();
					OrderListActivity.start((Context) activity);
					return;
				}
				activity.requestUserInfo("order", asyncLoadTask.getProgressDialog());
				return;
			}
			asyncLoadTask.getProgressDialog().dismiss();
			ToastHelper.showToast(activity, cardListResult.getMsg());
			return;
		}
		asyncLoadTask.getProgressDialog().dismiss();
		HttpErrorHandler.handle(activity, exception);
	}
}
