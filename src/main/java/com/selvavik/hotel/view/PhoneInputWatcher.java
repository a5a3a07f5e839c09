package com.selvavik.hotel.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * All three callbacks are empty, so this watcher does nothing to the phone field.
 */
final class PhoneInputWatcher implements TextWatcher {

	final UserInfoNumberSettingActivity activity;

	/**
	 * The byte argument is ignored and only leads to the private constructor.
	 */
	PhoneInputWatcher(UserInfoNumberSettingActivity activity2, byte b) {
		this(activity2);
	}

	private PhoneInputWatcher(UserInfoNumberSettingActivity activity2) {
		activity = activity2;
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
