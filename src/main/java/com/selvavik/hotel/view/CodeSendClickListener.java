package com.selvavik.hotel.view;

import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.utility.PhoneNumberValidator;
import com.selvavik.hotel.widget.ToastHelper;

/**
 * The send-code button of the phone change: takes the typed number and, when it is a valid one,
 * requests its sms code and restarts the countdown.
 */
final class CodeSendClickListener implements View.OnClickListener {

	final UserInfoNumberSettingActivity activity;

	CodeSendClickListener(UserInfoNumberSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		UserInfoNumberSettingActivity.newPhoneNumber = activity.phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(UserInfoNumberSettingActivity.newPhoneNumber)) {
			ToastHelper.makeText(InnmallApp.getInstance(), "手机号码不能为空", ToastHelper.TYPE_NORMAL).show();
		} else if (!PhoneNumberValidator.isValid(UserInfoNumberSettingActivity.newPhoneNumber)) {
			ToastHelper.makeText(InnmallApp.getInstance(), "输入有效手机号码", ToastHelper.TYPE_NORMAL).show();
		} else {
			UserInfoNumberSettingActivity.stopCountdown(activity);
			UserInfoNumberSettingActivity.startCountdown(activity);
		}
	}
}
