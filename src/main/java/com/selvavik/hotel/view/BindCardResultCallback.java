/*
 * Handles the card-binding response started by BindCardCallback, reading the activity and type
 * through that callback. A null result means the request failed, and e goes to the shared error
 * handler. A non-null result is either a success, which logs an event, marks the card bound and
 * navigates, or a refusal whose server message is toasted.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.text.TextUtils;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.HotelCard;
import com.selvavik.hotel.order.OrderListActivity;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

final class BindCardResultCallback implements ResultCallback {

	final BindCardCallback callback;

	BindCardResultCallback(BindCardCallback callback2) {
		callback = callback2;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask asyncLoadTask, Exception e) {
		HotelCard data = (HotelCard) result;
		if (data != null) {
			if (data.getStat() == 1) {
				AnalyticsLogger.onEvent("bindcardsuccess");
				data.setBind(true);
				// "card" opens the member card screen and "order" the order list; any other type,
				// null included, leaves the user where they are.
				if (TextUtils.equals(callback.type, "card")) {
					MemberCardActivity.start(callback.activity);
				} else if (TextUtils.equals(callback.type, "order")) {
					OrderListActivity.start((Context) callback.activity);
				}
			} else {
				ToastHelper.showToast(callback.activity, data.getMsg());
			}
		} else {
			HttpErrorHandler.handle(callback.activity, e);
		}
	}
}
