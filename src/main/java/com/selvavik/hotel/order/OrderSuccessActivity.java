/*
 * Shows a placed order: its status text, a payment countdown, a link to the brand's order page,
 * its detail forms and the hotel on the map. The countdown runs only while the status is 1 and a
 * pay_deadline is stored, and CountdownHandler drives it with message 1. The detail forms come
 * from OrderFormBuilder and are drawn with OrderConfirmActivity.addForms. The map view's lifecycle
 * calls are forwarded from this activity's own.
 */
package com.selvavik.hotel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.map.HuoliMapView;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.svnday.view.R;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * A placed order: its status, the time left to pay while it waits for payment, its details, the
 * brand's order page and the hotel on the map. Opening it tells the hotel's detail that an order
 * was placed.
 */
public class OrderSuccessActivity extends InnBaseActivity
{
	Order order;
	Hotel hotel;
	/** The countdown text with "${time}" for the time left; empty when there is nothing to count. */
	String countdownTemplate;
	/** The payment deadline (yyyy-MM-dd HH:mm:ss) counted down to. */
	String timeFormat;
	/**
	 * Message 1 drives the countdown; onDestroy removes pending ticks so none arrive after the
	 * page is gone.
	 */
	final Handler countdownHandler = new CountdownHandler(this);

	@InjectView(R.id.order_status_tv)
	TextView statusText;
	@InjectView(R.id.countdown_tv)
	TextView countdownView;
	@InjectView(R.id.order_link_tv)
	TextView linkText;
	@InjectView(R.id.form_container)
	LinearLayout formContainer;
	@InjectView(R.id.mapview)
	HuoliMapView mapView;
	@InjectView(R.id.back_tv)
	View backView;

	public static void start(Activity activity, Order order, Hotel hotel)
	{
		Intent intent = new Intent(activity, OrderSuccessActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("hotel", hotel);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

	@Override
	protected String getPageName()
	{
		return "订单成功页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		order = (Order)getIntent().getSerializableExtra("order");
		hotel = (Hotel)getIntent().getSerializableExtra("hotel");
		setContentLayout(R.layout.order_success, false);
		setHeaderTitle("预订成功");
		// The header's back and the back view use the same kind of listener, so both leave the
		// page the same way.
		setBackListener(new OrderSuccessBackListener(this));
		backView.setOnClickListener(new OrderSuccessBackListener(this));
		// The map view needs savedInstanceState here and the later onResume, onPause and onDestroy
		// calls forwarded below.
		mapView.onCreate(savedInstanceState);

		statusText.setText(TextUtils.isEmpty(order.getStatusDesc()) ? "订单已提交" : order.getStatusDesc());
		HashMap<String, Object> webOrderInfo = order.getWebOrderInfo();
		timeFormat = ListUtil.getString(webOrderInfo, "pay_deadline");
		// For example, a status-1 order whose webOrderInfo holds the pay_deadline stored by
		// OrderConfirmActivity shows the countdown; with another status or no deadline the
		// countdown view stays hidden.
		if (order.getStatus() == 1 && !TextUtils.isEmpty(timeFormat))
		{
			countdownTemplate = "请在${time}内完成支付，逾期订单将自动取消";
			countdownView.setVisibility(View.VISIBLE);
			countdownHandler.sendEmptyMessage(1);
		}
		String orderUrl = ListUtil.getString(webOrderInfo, "order_url");
		if (!TextUtils.isEmpty(orderUrl))
		{
			linkText.setVisibility(View.VISIBLE);
			linkText.setOnClickListener(new WebLinkClickListener(this, orderUrl));
		}
		OrderFormBuilder.buildDetailForms(order);
		// A throwaway map is passed because this page reads no inputs back.
		OrderConfirmActivity.addForms(this, formContainer, order.getOrderFormItemGroups(), new HashMap<OrderFormItem, EditText>());
		// Posting to the map view runs the marker step later on the main thread, not during
		// onCreate.
		mapView.post(new HotelMarkerRunnable(this));
		// The hotel id lets that hotel's detail page reload its rooms.
		EventBus.getDefault().post(new OrderFinishedEvent(order.getHid()));
	}

	/**
	 * This page leaves at once with a slide-out, with no confirm dialog.
	 */
	@Override
	public void finishWithAnimation()
	{
		finish();
		ActivityAnimUtils.slideOut(this);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		mapView.onResume();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		mapView.onPause();
	}

	@Override
	protected void onDestroy()
	{
		// Pending countdown messages are removed before the map and the activity are torn down.
		countdownHandler.removeMessages(1);
		mapView.onDestroy();
		super.onDestroy();
	}
}
