/*
 * Starts a brand's login module as a WebContext task and turns the end of that run into a login
 * callback. login stores the callback and builds the task with the given params and progress
 * dialog. It switches on the login UI when the helper was built with loginUi, registers the helper
 * itself as the task's WebHackCallback and hands the task to TaskManager. onWebResult then passes
 * on the task and result map, with a null error when the code is 1.
 */
package com.selvavik.hotel.webhacker;

import android.app.Activity;

import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.model.HotelDetailResult;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.widget.LoadingDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in to a brand's site before a booking: runs the brand's "login" module (which keeps the
 * session, session.logintype among it, in the brand's CookieCleaner), then tells the callback.
 */
public final class WebLoginHelper implements WebHackCallback {
	private final Activity activity;
	private final int brandId;
	private final boolean loginUi;
	private WebLoginCallback callback;

	public WebLoginHelper(Activity activity, int brandId, HashMap<String, Object> params, boolean loginUi, Object unused,
			Order order, Hotel hotel, HotelDetailResult.Room room, ActionParam actionParam) {
		this.activity = activity;
		this.brandId = brandId;
		this.loginUi = loginUi;
	}

	public void login(HashMap<String, Object> params, WebLoginCallback callback, LoadingDialog dialog) {
		// Kept in a field because onWebResult reads it later; a second login before the first ends
		// makes both runs report to the newer callback.
		this.callback = callback;
		WebContext task = WebContext.create(activity, "login", brandId);
		task.setParams(params);
		task.setProgressDialog(dialog);
		if (loginUi) {
			task.enableLoginUi();
		}
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onWebResult(Map<String, Object> result, AsyncLoadTask task, int code, String msg) {
		callback.onLoginResult(task, result, code == 1 ? null : msg);
	}
}
