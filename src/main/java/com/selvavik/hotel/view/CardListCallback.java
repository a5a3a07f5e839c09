/*
 * Decides where the user center goes after a card-list request. With at least one bound card it
 * closes the dialog and opens the member card screen with those cards. With none it asks the
 * activity for user info under the "card" type, handing over the still-open dialog. Refusals and
 * failed requests close the dialog and report the message or exception.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.protocol.model.CardListResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ToastHelper;

final class CardListCallback implements ResultCallback {

	final UsersCenterActivity activity;

	CardListCallback(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onResult(Object obj, AsyncLoadTask asyncLoadTask, Exception e) {
		CardListResult cardListResult = (CardListResult) obj;
		if (cardListResult != null) {
			if (cardListResult.getStat() == 1) {
				// Each branch except the hand-off calls dismiss without a null check, so the task
				// must carry a progress dialog.
				if (ListUtil.size(cardListResult.binding) > 0) {
					asyncLoadTask.getProgressDialog().dismiss();
					MemberCardActivity.startWithCards(activity, cardListResult.binding);
					return;
				}
				// The dialog is not dismissed here; requestUserInfo receives it, so the follow-up
				// request keeps the same spinner.
				activity.requestUserInfo("card", asyncLoadTask.getProgressDialog());
				return;
			}
			asyncLoadTask.getProgressDialog().dismiss();
			ToastHelper.showToast(activity, cardListResult.getMsg());
			return;
		}
		asyncLoadTask.getProgressDialog().dismiss();
		HttpErrorHandler.handle(activity, e);
	}
}
