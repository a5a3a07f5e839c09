/*
 * Text watcher made for the phone field of UserInfoNumberSettingActivity; every callback body is
 * empty, so attaching it has no effect on the field or screen.
 */
package com.selvavik.hotel.view;

import android.text.Editable;
import android.text.TextWatcher;

final class PhoneInputWatcher implements TextWatcher {

	final UserInfoNumberSettingActivity activity;

	PhoneInputWatcher(UserInfoNumberSettingActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void afterTextChanged(Editable s) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) {

	}
}
