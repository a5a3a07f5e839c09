/*
 * Handles the server's answer to a phone-number change. With stat 1 and validateCode "1" it opens
 * AuthPic, passing the number stored by PhoneNumberConfirmListener. stat 1 with any other code
 * only asks for the SMS code again. A refusal and a failed request both stop the countdown, clear
 * the code field, report the message or exception, and log a failure event.
 */
package com.selvavik.hotel.view;

import android.content.Intent;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.protocol.model.VarifyPhone;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.widget.ToastHelper;

final class VerifyPhoneCallback implements ResultCallback {

	final UserInfoNumberSettingActivity activity;

	VerifyPhoneCallback(UserInfoNumberSettingActivity activity2) {
		activity = activity2;
	}

	@Override
	public final void onResult(Object result, AsyncLoadTask asyncLoadTask, Exception e) {
		VarifyPhone data = (VarifyPhone) result;
		if (data != null) {
			if (data.getStat() == 1) {
				if ("1".equals(data.validateCode)) {
					Intent intent = new Intent(activity, AuthPic.class);
					intent.putExtra("phoneNum", UserInfoNumberSettingActivity.newPhoneNumber);
					activity.startActivity(intent);
				} else {
					ToastHelper.makeText(activity, "请输入4位数字短信验证码~", ToastHelper.TYPE_NORMAL).show();
				}
			} else {
				// Stopping the countdown and clearing the field lets the user request and enter a
				// fresh code.
				UserInfoNumberSettingActivity.stopCountdown(activity);
				activity.codeEdit.setText("");
				ToastHelper.showToast(activity, data.getMsg());
				AnalyticsLogger.onEvent("loginphone_failure");
			}
		} else {
			UserInfoNumberSettingActivity.stopCountdown(activity);
			activity.codeEdit.setText("");
			HttpErrorHandler.handle(activity, e);
			AnalyticsLogger.onEvent("loginphone_failure");
		}
	}
}
