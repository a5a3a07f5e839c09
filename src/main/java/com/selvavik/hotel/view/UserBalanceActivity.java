/*
 * Shows the user's balance and tops it up in three server steps chained through callbacks: load
 * fetches the balance, onClick creates a top-up order, PayClient pays it, and credit confirms it
 * and shows the new balance. Each step runs through run, which attaches the callback and hands the
 * task to TaskManager. A successful top-up also posts PriceChangeEvent so other screens can react.
 */
package com.selvavik.hotel.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.selvavik.hotel.event.PriceChangeEvent;
import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.pay.PayClient;
import com.selvavik.hotel.pay.PayListener;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import de.greenrobot.event.EventBus;

/**
 * The user's balance on the app server, and a top-up paid through the wallet payment.
 */
public class UserBalanceActivity extends InnBaseActivity implements View.OnClickListener {
	@InjectView(R.id.balance_tv)
	TextView balanceText;
	@InjectView(R.id.amount_edit)
	EditText amountEdit;
	@InjectView(R.id.topup_btn)
	View topUpButton;

	public static void start(Context context) {
		context.startActivity(new Intent(context, UserBalanceActivity.class));
		ActivityAnimUtils.applyTransition(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentLayout(R.layout.user_balance_activity, true);
		setHeaderTitle("我的余额");
		topUpButton.setOnClickListener(this);
		// The first load starts right away; its callback switches the page to content or to an
		// error with retry.
		load();
	}

	private void load() {
		run(new AsyncLoadTask(this) {
			@Override
			protected Object loadData() {
				return ProtocolApi.getBalance();
			}
		}, new ResultCallback() {
			@Override
			public void onResult(Object result, AsyncLoadTask task, Exception e) {
				JSONObject data = (JSONObject) result;
				// A null result means the request failed; a stat other than 1 is a refusal whose
				// "msg" is shown instead. Both cases show the error page, whose tap shows loading
				// and calls load again.
				if (data == null || data.getIntValue("stat") != 1) {
					showErrorMessage(data == null ? HttpErrorHandler.getErrorMessage(UserBalanceActivity.this, e) : data.getString("msg"),
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									showLoading();
									load();
								}
							});
					return;
				}
				showContent();
				balanceText.setText("¥" + data.getString("balance"));
			}
		});
	}

	/**
	 * Opens a top-up on the server, pays it, and has the server credit it once paid.
	 */
	@Override
	public void onClick(View v) {
		final String amount = amountEdit.getText().toString().trim();
		// Accepts one to five digits with an optional one- or two-digit fraction and rejects zero:
		// "100.5" passes, "0" and "0.00" fail, "100000" (six digits) and "1.234" fail.
		if (!amount.matches("\\d{1,5}(\\.\\d{1,2})?") || Double.parseDouble(amount) <= 0) {
			ToastHelper.showToast(this, "请输入充值金额");
			return;
		}
		run(new AsyncLoadTask(this, "正在创建充值...") {
			@Override
			protected Object loadData() {
				return ProtocolApi.topUp(amount);
			}
		}, new ResultCallback() {
			@Override
			public void onResult(Object result, AsyncLoadTask task, Exception e) {
				final JSONObject data = (JSONObject) result;
				if (data == null) {
					HttpErrorHandler.handle(UserBalanceActivity.this, e);
				} else if (data.getIntValue("stat") != 1) {
					ToastHelper.showToast(UserBalanceActivity.this, data.getString("msg"));
				} else {
					// The payment is built from the order's "content" and "sign"; data is final so
					// the pay listener can still read the order "id" once payment ends.
					new PayClient(UserBalanceActivity.this, "", new PayListener() {
						@Override
						public void onPayResult(boolean success) {
							if (success) {
								// Only a reported success asks the server to confirm and credit
								// this top-up; a failed or abandoned payment only shows a toast.
								credit(data.getString("id"));
							} else {
								ToastHelper.showToast(UserBalanceActivity.this, "充值未完成");
							}
						}
					}).pay(data.getString("content"), data.getString("sign"));
				}
			}
		});
	}

	private void credit(final String id) {
		run(new AsyncLoadTask(this, "正在确认充值...") {
			@Override
			protected Object loadData() {
				return ProtocolApi.checkTopUp(id);
			}
		}, new ResultCallback() {
			@Override
			public void onResult(Object result, AsyncLoadTask task, Exception e) {
				JSONObject data = (JSONObject) result;
				if (data == null) {
					HttpErrorHandler.handle(UserBalanceActivity.this, e);
				} else if (data.getIntValue("stat") != 1) {
					ToastHelper.showToast(UserBalanceActivity.this, data.getString("msg"));
				} else {
					// The confirmation answer carries the new balance, so the screen is updated
					// without another load, and the amount field is cleared for the next top-up.
					balanceText.setText("¥" + data.getString("balance"));
					amountEdit.setText("");
					ToastHelper.showToast(UserBalanceActivity.this, "充值成功");
					EventBus.getDefault().post(new PriceChangeEvent());
				}
			}
		});
	}

	/**
	 * The callback is set before execution so a task that finishes quickly still has it to report
	 * to.
	 */
	private static void run(AsyncLoadTask task, ResultCallback callback) {
		task.setCallback(callback);
		TaskManager.execute(task);
	}

	@Override
	protected String getPageName() {
		return "balance";
	}

	@Override
	protected void finishWithAnimation() {
		super.finishWithAnimation();
		ActivityAnimUtils.slideOut(this);
	}
}
