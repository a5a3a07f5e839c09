/*
 * Opens the user info screen once a user request from the user center succeeds with stat 1. Any
 * other stat toasts the server message. A null result means the request failed, so the exception
 * goes to the shared error handler.
 */
package com.selvavik.hotel.view;

import android.content.Context;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

final class UserInfoOpenCallback implements ResultCallback {

	final UsersCenterActivity activity;

	UserInfoOpenCallback(UsersCenterActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask asyncLoadTask, Exception e) {
		User user = (User) result;
		if (user != null) {
			if (user.getStat() == 1) {
				UserInfoActivity.start((Context) activity);
			} else {
				ToastHelper.showToast(activity, user.getMsg());
			}
		} else {
			HttpErrorHandler.handle(activity, e);
		}
	}
}
