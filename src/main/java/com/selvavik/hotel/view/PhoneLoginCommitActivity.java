/*
 * Runs the phone login and the phone binding. A tap on send validates the number and asks for an
 * sms code. onResult then opens the picture check (AuthPic) when the server asks for it, else the
 * code screen, and a passed picture check also leads to the code screen. The code that screen
 * returns is committed by ChangePhoneTask, whose answer goes to PhoneLoginCallback. The number
 * typed at send time is kept in phone so every later step uses it, and the screen listens on
 * EventBus from onCreate until onDestroy.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.location.InnLocation;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.VarifyPhone;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ChangePhoneTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.SendVerifyCodeTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.PhoneNumberValidator;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.InnEditText;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

/**
 * The login: the phone number gets an sms code, PhoneVerificationActivity takes the code back,
 * and the login is committed here. A LoginEvent tells the waiting screens how it ended: true
 * after a login, false when the screen closes without one.
 */
public class PhoneLoginCommitActivity extends InnBaseActivity implements View.OnClickListener, ResultCallback {
	/**
	 * These are the request codes of the code screen and the picture check, which onActivityResult
	 * tells apart.
	 */
	private static final int REQUEST_CODE = 1;
	private static final int REQUEST_PICTURE = 2;

	@InjectView(R.id.phone_edit)
	InnEditText phoneEdit;
	@InjectView(R.id.send_code)
	View sendCodeButton;
	@InjectView(R.id.wechat_login)
	View weChatButton;
	/** 1: a login; 2: binding a phone, after which the location is synced. */
	int entryType;
	private String phone;
	/**
	 * Set only by a successful LoginEvent, it keeps onDestroy from reporting a failed login after
	 * a real one.
	 */
	private boolean loggedIn;

	public static void start(Context context) {
		start(context, 1);
	}

	public static void startBindPhone(Context context) {
		start(context, 2);
	}

	/**
	 * entryType travels in the intent extra "entryType", which onCreate reads back.
	 */
	private static void start(Context context, int entryType) {
		context.startActivity(new Intent(context, PhoneLoginCommitActivity.class).putExtra("entryType", entryType));
		ActivityAnimUtils.applyTransition(context);
	}

	/**
	 * Tells the server where the user is, quietly.
	 */
	static void syncLocation(PhoneLoginCommitActivity activity, final InnLocation location) {
		// A null location sends nothing.
		if (location != null) {
			TaskManager.execute(new AsyncLoadTask(activity) {
				@Override
				protected Object loadData() {
					return ProtocolApi.syncLocation(location.getLatitude(), location.getLongitude(), location.getCity());
				}
			});
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra counts as a login (1); only 2 changes the title and hides the WeChat
		// button.
		entryType = getIntent().getIntExtra("entryType", 1);
		setContentLayout(R.layout.phonelogin_commit_activity, false);
		setHeaderTitle(entryType == 2 ? "绑定手机号" : "手机号登录");
		// The field is prefilled with the number stored under PHONELOGIN_PHONE, or left empty when
		// none is stored.
		phoneEdit.setText(SessionUtil.getString(this, "PHONELOGIN_PHONE", ""));
		sendCodeButton.setOnClickListener(this);
		weChatButton.setOnClickListener(this);
		weChatButton.setVisibility(entryType == 2 ? View.GONE : View.VISIBLE);
		// The screen is registered here and unregistered in onDestroy, so a LoginEvent reaches it
		// only while it lives.
		EventBus.getDefault().register(this);
		InnmallApp.getInstance().postDelayed(new DelayedKeyboardShow(this, phoneEdit), 300L);
	}

	@Override
	public void onClick(View v) {
		// Only the WeChat button and the send button use this listener, so any view other than the
		// WeChat one is taken as send.
		if (v == weChatButton) {
			AsyncLoadTask task = new AsyncLoadTask(this, "正在连接微信...") {
				@Override
				protected Object loadData() {
					return ProtocolApi.getWeChatLoginState();
				}
			};
			task.setCallback(new WeChatLoginCallback(this));
			TaskManager.execute(task);
			return;
		}
		// The trimmed number is kept in phone for onResult and onActivityResult. An empty number,
		// or one that PhoneNumberValidator rejects, gets a toast and nothing is sent.
		phone = phoneEdit.getText().toString().trim();
		if (TextUtils.isEmpty(phone)) {
			ToastHelper.makeText(this, "手机号码不能为空", ToastHelper.TYPE_NORMAL).show();
		} else if (!PhoneNumberValidator.isValid(phone)) {
			ToastHelper.makeText(this, "输入有效手机号码", ToastHelper.TYPE_NORMAL).show();
		} else {
			SendVerifyCodeTask task = new SendVerifyCodeTask(this, "正在请求验证码...", phone);
			task.setCallback(this);
			TaskManager.execute(task);
		}
	}

	/**
	 * The answer to the code request: the picture check first, or the code screen.
	 */
	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		VarifyPhone data = (VarifyPhone) result;
		// A null result means the request failed, and e goes to the shared error handler; a stat
		// other than 1 shows the server's message. Example: validateCode "1" opens the picture
		// check, while anything else, null included, opens the code screen.
		if (data == null) {
			HttpErrorHandler.handle(this, e);
		} else if (data.getStat() != 1) {
			ToastHelper.showToast(this, data.getMsg());
		} else if ("1".equals(data.validateCode)) {
			startActivityForResult(new Intent(this, AuthPic.class).putExtra("phoneNum", phone), REQUEST_PICTURE);
		} else {
			startActivityForResult(new Intent(this, PhoneVerificationActivity.class).putExtra("phone", phone), REQUEST_CODE);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled picture check or code screen leaves the user here with nothing sent.
		if (resultCode != RESULT_OK) {
			return;
		}
		if (requestCode == REQUEST_PICTURE) {
			// A passed picture check leads on to the code screen with the same number.
			startActivityForResult(new Intent(this, PhoneVerificationActivity.class).putExtra("phone", phone), REQUEST_CODE);
		} else if (requestCode == REQUEST_CODE) {
			// The code screen returns the typed code under "code". ChangePhoneTask commits the
			// number with that code, and PhoneLoginCallback gets the answer.
			ChangePhoneTask task = new ChangePhoneTask(this, data.getStringExtra("code"), phone, true);
			task.setCallback(new PhoneLoginCallback(this));
			TaskManager.execute(task);
		}
	}

	public void onEventMainThread(LoginEvent event) {
		// Only a success closes the screen; a false event is ignored.
		if (event.loggedIn) {
			loggedIn = true;
			finishWithAnimation();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering before the post keeps this screen from receiving its own false event.
		EventBus.getDefault().unregister(this);
		if (!loggedIn) {
			EventBus.getDefault().post(new LoginEvent(false));
		}
	}

	@Override
	protected String getPageName() {
		return "phonelogin";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
