/*
 * Full-screen dialog showing a pay check: the pay type, the option amount, the applied coupon and
 * the final price. It listens on the EventBus from construction until dismissal. A
 * CouponSelectEvent re-runs PayCheckTask with the chosen coupon, and the next button starts a
 * BalancePayTask. Their results go to PayDialogCheckCallback and SignResultCallback, both of which
 * receive this dialog.
 */
package com.selvavik.hotel.order;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.selvavik.hotel.event.CouponSelectEvent;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.PayCheckResult;
import com.selvavik.hotel.model.PayOption;
import com.selvavik.hotel.model.PayOption.PayType;
import com.selvavik.hotel.task.BalancePayTask;
import com.selvavik.hotel.task.PayCheckTask;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.utility.inject.ViewInjector;
import com.selvavik.hotel.view.CouponListActivity;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

public final class PayCheckDialog extends Dialog implements View.OnClickListener {
	PayType payType;
	PayOption payOption;
	Order order;
	Activity activity;
	PayCheckResult payCheckResult;
	@InjectView(id = R.id.backpg)
	View backView;

	@InjectView(id = R.id.paytype_tv)
	TextView payTypeText;
	@InjectView(id = R.id.price_tv)
	TextView priceText;

	@InjectView(id = R.id.coupon_tv)
	TextView couponText;
	@InjectView(id = R.id.coupon_view)
	View couponView;

	@InjectView(id = R.id.btmprice_tv)
	TextView bottomPriceText;

	@InjectView(id = R.id.next_btn)
	TextView nextButton;

	/**
	 * Private, so createAndShow is the only way to create the dialog. The EventBus registration
	 * made here is undone by DismissListener when the dialog closes.
	 */
	private PayCheckDialog(Activity context, Order order, PayOption payOption, PayType payType, PayCheckResult payCheckResult) {
		super(context, R.style.fullscreenDialog);
		activity = context;
		this.payType = payType;
		this.payOption = payOption;
		this.payCheckResult = payCheckResult;
		this.order = order;

		de.greenrobot.event.EventBus.getDefault().register(this);
		setOnDismissListener(new DismissListener(this));
	}

	public static PayCheckDialog createAndShow(Activity context, Order order, PayOption payOption, PayType payType, PayCheckResult payCheckResult) {
		PayCheckDialog dialog = new PayCheckDialog(context, order, payOption, payType, payCheckResult);
		dialog.show();
		return dialog;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_check_dialog);

		// Fills the @InjectView fields from the inflated layout. It must run after setContentView
		// and before any of those fields is used.
		ViewInjector.inject(this, this, 0);

		backView.setOnClickListener(new CloseClickListener(this));

		refreshViews();
	}

	/**
	 * Without a pay check result, only the pay type text is set. Neither the coupon row nor the
	 * next button gets a listener, so tapping them does nothing.
	 */
	void refreshViews() {
		payTypeText.setText(payType.name);

		if (payCheckResult != null) {
			// The upper price is the option's paynum, and the bottom line shows the checked
			// finalPrice. An empty couponValue shows 无代金券 instead of a discount.
			priceText.setText("￥" + payOption.paynum);

			bottomPriceText.setText("￥" + payCheckResult.finalPrice);

			if (!TextUtils.isEmpty(payCheckResult.couponValue)) {
				couponText.setText("-" + payCheckResult.couponValue);
			} else {
				couponText.setText("无代金券");
			}
			couponView.setOnClickListener(this);
			nextButton.setOnClickListener(this);
		}
	}

	public void onEventMainThread(CouponSelectEvent event) {
		// A null coupon sends an empty coupon code, so the check is done without a coupon.
		PayCheckTask task = new PayCheckTask(getContext(), order, payType.type, event.coupon != null ? event.coupon.couponCode : "", event.extra);
		task.setCallback(new PayDialogCheckCallback(this));
		TaskManager.getInstance().execute(task);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.coupon_view:
			if (payCheckResult != null && ListUtil.size(payCheckResult.coupons) > 0) {
				CouponListActivity.start(activity, payCheckResult.coupons);
			} else {
				ToastHelper.makeText(activity, "没有其他可使用的代金券~", ToastHelper.TYPE_NORMAL).show();
			}
			break;
		case R.id.next_btn:
			// payCheckResult is non-null here, because this listener is set only when it exists.
			// prepare runs before the callback is attached and the task executed.
			BalancePayTask balanceTask = new BalancePayTask(getContext(), order, payType.type, payCheckResult.finalPrice, payCheckResult.couponCode);
			balanceTask.prepare();
			balanceTask.setCallback(new SignResultCallback(this));
			TaskManager.getInstance().execute(balanceTask);
			break;
		default:
			break;
		}
	}
}
