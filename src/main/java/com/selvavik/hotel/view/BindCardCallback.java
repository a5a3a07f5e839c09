/*
 * Reacts to the result of a web step started from the user center. On success it chains a
 * card-binding request that reuses the first task's progress dialog. On failure it closes that
 * dialog and shows the returned message. The stored type string is passed on, through
 * BindCardResultCallback's reference to this object, to pick the screen opened after binding.
 */
package com.selvavik.hotel.view;

import android.text.TextUtils;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.CardBindTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.webhacker.WebHackCallback;
import com.selvavik.hotel.widget.ToastHelper;

import java.util.Map;

final class BindCardCallback implements WebHackCallback {

	final UsersCenterActivity activity;
	final String type;

	BindCardCallback(UsersCenterActivity activity2, String type2) {
		activity = activity2;
		type = type2;
	}

	@Override
	public final void onWebResult(Map<String, Object> map, AsyncLoadTask asyncLoadTask, int stat, String msg) {
		// stat 1 means success; the dialog stays open because the new bind task takes it over
		// through setProgressDialog.
		if (stat == 1) {
			CardBindTask cardBindTask = new CardBindTask(activity, AppConfig.BIND_PARAM, "正在绑定会员卡...");
			cardBindTask.setProgressDialog(asyncLoadTask.getProgressDialog());
			cardBindTask.setCallback(new BindCardResultCallback(this));
			TaskManager.getInstance();
			TaskManager.execute(cardBindTask);
			return;
		}
		// The dialog is checked for null and visibility before dismissing, so a task without a
		// dialog is handled too.
		if (asyncLoadTask.getProgressDialog() != null && asyncLoadTask.getProgressDialog().isShowing()) {
			asyncLoadTask.getProgressDialog().dismiss();
		}
		// A null or empty msg gives no toast, so the dialog simply closes with nothing shown.
		if (!TextUtils.isEmpty(msg)) {
			ToastHelper.makeText(activity, msg, ToastHelper.TYPE_NORMAL).show();
		}
	}
}
