/*
 * Reports only failures of a user request made from the user center. A result whose stat is not 1
 * shows the server message. A null result passes the task's exception to the error handler.
 * Success does nothing here.
 */
package com.selvavik.hotel.view;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

final class UserCheckCallback implements ResultCallback {

	final UsersCenterActivity activity;

	UserCheckCallback(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask asyncLoadTask, Exception e) {
		User user = (User) result;
		if (user != null) {
			if (user.getStat() != 1) {
				ToastHelper.showToast(activity, user.getMsg());
			}
		} else {
			HttpErrorHandler.handle(activity, e);
		}
	}
}
