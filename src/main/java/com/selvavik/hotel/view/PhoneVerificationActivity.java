/*
 * Takes the sms code and returns it: the commit button hands any non-empty code back under the
 * extra "code" with RESULT_OK. A one-second timer runs from onCreate and after each successful
 * resend, and it posts tick or end messages to CountdownHandler, which shares countdown and
 * sendCodeButton with this screen. resendCode asks the server again through the same task the
 * login screen uses. If the server wants the picture check first, the countdown restarts only when
 * that check returns RESULT_OK.
 */
package com.selvavik.hotel.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.protocol.model.VarifyPhone;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.SendVerifyCodeTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.InnEditText;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Takes the sms code sent to the phone (extra "phone") and hands it back to the login. The code
 * can be sent again once the 60 s countdown is over.
 */
public class PhoneVerificationActivity extends InnBaseActivity implements View.OnClickListener, ResultCallback {
	private static final int REQUEST_PICTURE = 1;

	@InjectView(R.id.phone_tv)
	TextView phoneText;
	@InjectView(R.id.code_edit)
	InnEditText codeEdit;
	@InjectView(R.id.resend_btn)
	TextView sendCodeButton;
	@InjectView(R.id.commit_btn)
	View commitButton;
	int countdown;
	ScheduledExecutorService timerExecutor;
	private final Handler handler = new CountdownHandler(this);
	private String phone;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		phone = getIntent().getStringExtra("phone");
		setContentLayout(R.layout.phone_verification_activity, false);
		setHeaderTitle("输入验证码");
		phoneText.setText("验证码已发送至 " + ListUtil.formatPhone(phone));
		sendCodeButton.setOnClickListener(new ResendClickListener(this));
		commitButton.setOnClickListener(this);
		startCountdown();
	}

	private void startCountdown() {
		// Stopping the previous timer first cancels its periodic task, so a resend never leaves
		// two timers posting ticks.
		if (timerExecutor != null) {
			timerExecutor.shutdown();
		}
		// The first message goes out at once (delay 0), then one follows each second; the runnable
		// posts 0 while countdown is above 0, and 1 once it is 0 or less.
		countdown = 60;
		timerExecutor = Executors.newSingleThreadScheduledExecutor();
		timerExecutor.scheduleAtFixedRate(new Runnable() {
			@Override
			public void run() {
				handler.sendEmptyMessage(countdown > 0 ? 0 : 1);
			}
		}, 0L, 1L, TimeUnit.SECONDS);
	}

	void resendCode() {
		SendVerifyCodeTask task = new SendVerifyCodeTask(this, "正在请求验证码...", phone);
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		VarifyPhone data = (VarifyPhone) result;
		if (data == null) {
			HttpErrorHandler.handle(this, e);
		} else if (data.getStat() != 1) {
			ToastHelper.showToast(this, data.getMsg());
		} else if ("1".equals(data.validateCode)) {
			startActivityForResult(new Intent(this, AuthPic.class).putExtra("phoneNum", phone), REQUEST_PICTURE);
		} else {
			ToastHelper.showToast(this, "验证码已重新发送~");
			startCountdown();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picture check restarts nothing.
		if (requestCode == REQUEST_PICTURE && resultCode == RESULT_OK) {
			startCountdown();
		}
	}

	@Override
	public void onClick(View v) {
		String code = codeEdit.getText().toString().trim();
		if (TextUtils.isEmpty(code)) {
			ToastHelper.showToast(this, "请输入4位数字短信验证码");
			return;
		}
		// Any non-empty trimmed text is returned, and PhoneLoginCommitActivity reads it from
		// "code".
		setResult(RESULT_OK, new Intent().putExtra("code", code));
		finishWithAnimation();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdownNow stops the timer, so no tick is posted to a destroyed screen.
		timerExecutor.shutdownNow();
	}

	@Override
	protected String getPageName() {
		return "phoneverify";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
