/*
 * Validates the new phone number and SMS code from UserInfoNumberSettingActivity before
 * submitting. Checks run in a fixed order: empty number, invalid format, empty code, then a number
 * equal to originalNumber. The first failing check shows its toast. Only when all pass is
 * commitNumber called with the code.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.utility.PhoneNumberValidator;
import com.selvavik.hotel.widget.ToastHelper;

final class PhoneNumberConfirmListener implements View.OnClickListener {

	final UserInfoNumberSettingActivity activity;

	PhoneNumberConfirmListener(UserInfoNumberSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// Both trimmed values go into the activity's static fields before any check, so they
		// change even when validation fails; VerifyPhoneCallback later reads newPhoneNumber.
		UserInfoNumberSettingActivity.newPhoneNumber = activity.phoneEdit.getText().toString().trim();
		UserInfoNumberSettingActivity.inputCode = activity.codeEdit.getText().toString().trim();
		if (!TextUtils.isEmpty(UserInfoNumberSettingActivity.newPhoneNumber)) {
			if (!PhoneNumberValidator.isValid(UserInfoNumberSettingActivity.newPhoneNumber)) {
				ToastHelper.makeText(InnmallApp.getInstance(), "输入有效手机号码", ToastHelper.TYPE_NORMAL).show();
			} else if (TextUtils.isEmpty(UserInfoNumberSettingActivity.inputCode)) {
				ToastHelper.makeText(InnmallApp.getInstance(), "请输入4位数字短信验证码", ToastHelper.TYPE_NORMAL).show();
			} else if (UserInfoNumberSettingActivity.newPhoneNumber.equals(UserInfoNumberSettingActivity.originalNumber)) {
				ToastHelper.makeText(InnmallApp.getInstance(), "与原手机号码相同", ToastHelper.TYPE_NORMAL).show();
			} else {
				UserInfoNumberSettingActivity.commitNumber(activity, UserInfoNumberSettingActivity.inputCode);
			}
		} else {
			ToastHelper.makeText(InnmallApp.getInstance(), "手机号码不能为空", ToastHelper.TYPE_NORMAL).show();
		}
	}
}
