/*
 * Shows the logged-in user's profile from the session user, then refreshes it from the server with
 * UserInfoTask. The screen draws the session copy at once, and showUser runs again when the server
 * answers with stat 1 or when a UserUpdateEvent reports a successful change, such as the phone
 * change opened from the phone row. Registering on the EventBus in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.event.UserUpdateEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.task.UserInfoTask;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

/**
 * The logged-in user's profile, as the server has it. The phone row opens the number change.
 */
public class UserInfoActivity extends InnBaseActivity implements View.OnClickListener, ResultCallback {
	@InjectView(R.id.head_icon)
	RemoteImageView headIcon;
	@InjectView(R.id.name_tv)
	TextView nameText;
	@InjectView(R.id.phone_tv)
	TextView phoneText;
	@InjectView(R.id.wxnick_tv)
	TextView wxNickText;
	@InjectView(R.id.phone_row)
	View phoneRow;

	public static void start(Context context) {
		context.startActivity(new Intent(context, UserInfoActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.userinfo_activity, true);
		setHeaderTitle("个人资料");
		headIcon.setDefaultImage(R.drawable.usercenter_head);
		phoneRow.setOnClickListener(this);
		// Registration comes before the first load so an update posted while the screen is open is
		// not missed.
		EventBus.getDefault().register(this);
		// The cached user is drawn before the network load, so the page has values even if the
		// load fails.
		showUser();
		load();
	}

	private void load() {
		UserInfoTask task = new UserInfoTask(this);
		task.setCallback(this);
		TaskManager.execute(task);
	}

	private void showUser() {
		User user = SessionUtil.getUser();
		// Empty fields get placeholders: a missing name reads as not filled in, a missing phone or
		// WeChat nickname as not bound.
		nameText.setText(TextUtils.isEmpty(user.getName()) ? "未填写" : user.getName());
		phoneText.setText(TextUtils.isEmpty(user.getPhone()) ? "未绑定" : ListUtil.formatPhone(user.getPhone()));
		wxNickText.setText(TextUtils.isEmpty(user.getWxNick()) ? "未绑定" : user.getWxNick());
		// The user's own picture is preferred; the WeChat head image is used only when it is
		// empty.
		headIcon.setImageUrl(TextUtils.isEmpty(user.getUserImg()) ? user.getWxHeadImg() : user.getUserImg());
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		User user = (User) result;
		// A null result means the request failed, so the error page with retry replaces the
		// profile.
		if (user == null) {
			showErrorMessage(HttpErrorHandler.getErrorMessage(this, e), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					load();
				}
			});
			return;
		}
		showContent();
		// showUser reads the session again, not the result; a stat other than 1 keeps the content
		// page with the values already drawn and only shows the server message.
		if (user.getStat() == 1) {
			showUser();
		} else {
			ToastHelper.showToast(this, user.getMsg());
		}
	}

	@Override
	public void onClick(View v) {
		User user = SessionUtil.getUser();
		UserInfoNumberSettingActivity.start(this, user, user.getPhone());
	}

	/**
	 * Delivered on the main thread, so it may touch the views directly; a failed update leaves the
	 * screen as it was.
	 */
	public void onEventMainThread(UserUpdateEvent event) {
		if (event.success) {
			showUser();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected String getPageName() {
		return "profile";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
