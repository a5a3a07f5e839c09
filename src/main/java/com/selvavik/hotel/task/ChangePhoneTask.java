package com.selvavik.hotel.task;

import android.content.Context;
import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.UserInfoEvent;
import com.selvavik.hotel.model.UserAuthResult;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.utility.SessionUtil;

import de.greenrobot.event.EventBus;

/**
 * Sends a phone number with its sms code; the result is a UserAuthResult. With login it logs in
 * and keeps the token, the user and the phone (telling the screens with a UserInfoEvent) before the
 * callback runs; otherwise it moves the logged-in account to the number and the caller keeps the
 * new token.
 */
public class ChangePhoneTask extends AsyncLoadTask {
	private final String code;
	private final String phone;
	private final boolean login;

	public ChangePhoneTask(Context context, String code, String phone, boolean login) {
		super(context, login ? "正在登录..." : "正在提交...");
		this.code = code;
		this.phone = phone;
		this.login = login;
	}

	@Override
	protected Object loadData() {
		UserAuthResult result = ProtocolApi.phoneAuth(code, phone, login);
		if (login && result != null && result.getStat() == 1 && !TextUtils.isEmpty(result.getToken()) && result.user != null) {
			AppConfig.setToken(result.getToken());
			SessionUtil.putString(context, "PHONELOGIN_PHONE", phone);
			SessionUtil.saveUser(result.user);
			AppConfig.userId = result.user.getUserId();
			EventBus.getDefault().post(new UserInfoEvent());
		}
		return result;
	}
}
