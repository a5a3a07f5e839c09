/*
 * Builds the More screen. It starts with the cover showing, loads the menu with a task, and
 * rebuilds the item rows from the answer or shows a retryable error. onResume refreshes the
 * profile row and logout button from the login state. The logout path goes from a confirm dialog
 * to a logout task, then posts a user-refresh event and closes the screen. The push switch is
 * stored as "1" or "0" in the common_setting preferences.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.event.UserRefreshEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.MoreBean;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.InnTextItem;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

/**
 * The More screen: the profile row, the server's menu (share, review, feedback, links, the push
 * switch), the version row that opens the debug screen, and the logout.
 */
public class MoreActivity extends InnBaseActivity implements ResultCallback {
	@InjectView(R.id.profile_tv)
	TextView profileText;
	@InjectView(R.id.itemviewgroup)
	ViewGroup itemGroup;
	@InjectView(R.id.version_tv)
	TextView versionText;
	@InjectView(R.id.logout_btn)
	View logoutButton;
	private InnTextItem switchItem;

	public static void start(Context context) {
		context.startActivity(new Intent(context, MoreActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	/**
	 * Builds a one-off task with a progress message whose loadData calls the logout API;
	 * LogoutCallback receives the result.
	 */
	static void logout(MoreActivity activity) {
		AsyncLoadTask task = new AsyncLoadTask(activity, "正在退出...") {
			@Override
			protected Object loadData() {
				return ProtocolApi.logout();
			}
		};
		task.setCallback(new LogoutCallback(activity));
		TaskManager.execute(task);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The true flag keeps the loading cover up until onResult calls either showContent or
		// showErrorMessage.
		setContentLayout(R.layout.more_activity, true);
		setHeaderTitle("更多");
		profileText.setOnClickListener(new EditProfileClickListener(this));
		versionText.setOnClickListener(new DebugClickListener(this));
		// Logout is confirmed in a dialog first; each button gets its own listener, which holds
		// this screen.
		logoutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ConfirmDialog dialog = new ConfirmDialog(MoreActivity.this);
				dialog.setMessage("确定要退出登录吗?");
				dialog.setPositiveButton("退出", new LogoutDialogListener(MoreActivity.this));
				dialog.setNegativeButton("取消", new DismissDialogListener(MoreActivity.this));
				dialog.show();
			}
		});
		loadMenu();
	}

	private void loadMenu() {
		MoreInfoTask task = new MoreInfoTask(this, this, null);
		// The screen's loading cover already shows progress for this load, so the task's own
		// progress display is turned off.
		task.setShowProgress(false);
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	protected void onResume() {
		super.onResume();
		User user = SessionUtil.getUser();
		// This runs on every resume, so the profile row and logout button reflect a login or
		// logout done on another screen.
		if (!AppConfig.isLoggedIn()) {
			profileText.setText("登录/注册");
		} else {
			// The user's name is shown, or the formatted phone number when the name is empty.
			profileText.setText(TextUtils.isEmpty(user.getName()) ? ListUtil.formatPhone(user.getPhone()) : user.getName());
		}
		logoutButton.setVisibility(AppConfig.isLoggedIn() ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e) {
		MoreBean bean = (MoreBean) result;
		// There are three failure cases. A missing bean shows the message derived from the
		// exception. A bad stat or a null result shows the server's message. Retry brings the
		// cover back and reloads.
		if (bean == null || bean.getStat() != 1 || bean.result == null) {
			showErrorMessage(bean == null ? HttpErrorHandler.getErrorMessage(this, e) : bean.getMsg(), new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showLoading();
					loadMenu();
				}
			});
			return;
		}
		showContent();
		// The rows are rebuilt from this answer alone.
		itemGroup.removeAllViews();
		int count = ListUtil.size(bean.result.items);
		for (int i = 0; i < count; i++) {
			MoreBean.MoreResult.MoreItems item = bean.result.items.get(i);
			InnTextItem row = new InnTextItem(this);
			row.setTitle(item.name);
			row.setArrowVisible(true);
			row.setOnClickListener(new MoreItemClickListener(this, item));
			itemGroup.addView(row, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			// The "switch" row is kept so onSwitchClicked can change its note; if several rows
			// have this type, the last one wins.
			if ("switch".equals(item.type)) {
				switchItem = row;
				switchItem.setNote(isPushOn() ? "开" : "关");
			}
			// Separators go only between rows: 3 items give row, line, row, line, row.
			if (i != count - 1) {
				View line = LayoutInflater.from(this).inflate(R.layout.sepline_view, itemGroup, false);
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				params.leftMargin = AppUtil.dip2px(this, 15.0F);
				itemGroup.addView(line, params);
			}
		}
	}

	private boolean isPushOn() {
		// Push counts as on unless the stored value is exactly "0"; when nothing is stored, the
		// default "1" means on.
		return !"0".equals(SessionUtil.getString(this, "common_setting", "push_switch", "1"));
	}

	void editProfile() {
		if (AppConfig.isLoggedIn()) {
			UserInfoActivity.start(this);
		} else {
			PhoneLoginCommitActivity.start(this);
		}
	}

	void onFeedbackOpened() {
		ActivityAnimUtils.applyTransition(this);
	}

	/**
	 * Turns the message push on or off.
	 */
	void onSwitchClicked() {
		// Flips the stored state, writes it back, then updates the row note and shows a toast;
		// this needs switchItem to be set.
		boolean on = !isPushOn();
		SessionUtil.putString(this, "common_setting", "push_switch", on ? "1" : "0");
		switchItem.setNote(on ? "开" : "关");
		ToastHelper.showToast(this, on ? "已开启消息推送" : "已关闭消息推送");
	}

	/**
	 * After the logout: the user centre reloads as logged out, and this screen closes.
	 */
	void onLoggedOut() {
		UserRefreshEvent event = new UserRefreshEvent();
		event.success = true;
		// The event is posted before the screen finishes.
		EventBus.getDefault().post(event);
		finishWithAnimation();
	}

	@Override
	protected String getPageName() {
		return "more";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
