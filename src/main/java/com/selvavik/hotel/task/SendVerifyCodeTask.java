package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.protocol.ProtocolApi;

/**
 * Asks the server to send an sms code to the phone; the result is a VarifyPhone.
 */
public class SendVerifyCodeTask extends AsyncLoadTask {
	private final String phone;

	public SendVerifyCodeTask(Context context, String progressMessage, String phone) {
		super(context, progressMessage);
		this.phone = phone;
	}

	@Override
	protected Object loadData() {
		return ProtocolApi.sendVerifyCode(phone);
	}
}
