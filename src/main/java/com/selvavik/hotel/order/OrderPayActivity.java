package com.selvavik.hotel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.PayOption;
import com.selvavik.hotel.model.PayOptions;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.b.OrderStore;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.svnday.view.R;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

/**
 * Pays a placed order. The pay types come from the app server: the brand site's pay links (alipay,
 * alipay_wap, alipay_www) open the wallet app or a web page, and the app's own (balance, wallet) go
 * through the pay check dialog. Once paid (or on return from a pay link) the brand site is asked for
 * the order's status, and the page leaves for the success screen.
 */
public class OrderPayActivity extends InnBaseActivity
{
	Order order;
	Hotel hotel;
	PayOptions payOptions;
	/** Set when a pay link was opened; the status is checked when the user comes back. */
	boolean awaitingPayment;

	@InjectView(R.id.pay_hotel_tv)
	TextView hotelText;
	@InjectView(R.id.pay_room_tv)
	TextView roomText;
	@InjectView(R.id.pay_amount_tv)
	TextView amountText;
	@InjectView(R.id.paytype_container)
	LinearLayout payTypeContainer;

	public static void start(Activity activity, Order order, Hotel hotel)
	{
		Intent intent = new Intent(activity, OrderPayActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("hotel", hotel);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

	@Override
	protected String getPageName()
	{
		return "订单支付页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		order = (Order)getIntent().getSerializableExtra("order");
		hotel = (Hotel)getIntent().getSerializableExtra("hotel");
		setContentLayout(R.layout.order_pay, true);
		setHeaderTitle("订单支付");
		hotelText.setText(order.getHotelName());
		roomText.setText(order.getRoomTypeName() + " " + order.getRoomNum() + "间  " + order.getCheckIn() + " 至 " + order.getCheckOut());
		loadPayOptions();
	}

	void loadPayOptions()
	{
		showLoading();
		OrderPayInfoTask task = new OrderPayInfoTask(this, null, order.getOrderId(), "");
		task.setShowProgress(false);
		task.setCallback(new PayOptionsCallback(this));
		TaskManager.execute(task);
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if (awaitingPayment)
		{
			awaitingPayment = false;
			checkPayResult();
		}
	}

	/**
	 * Leaving unpaid asks first.
	 */
	@Override
	protected void finishWithAnimation()
	{
		ConfirmDialog dialog = new ConfirmDialog(this);
		dialog.setMessage("订单还未支付，确定要离开吗？");
		dialog.setNegativeButton("继续支付", new DismissClickListener(this));
		dialog.setPositiveButton("离开", new ConfirmExitListener(this));
		dialog.show();
	}

	/**
	 * Fills the amount and one row per pay type.
	 */
	void refreshPayViews()
	{
		PayOption payOption = payOptions.innmallPay;
		amountText.setText("￥" + payOption.paynum);
		payTypeContainer.removeAllViews();
		if (payOption.paytypes == null)
		{
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		for (PayOption.PayType payType : payOption.paytypes)
		{
			TextView row = (TextView)inflater.inflate(R.layout.order_paytype_item, payTypeContainer, false);
			row.setText(payType.name);
			row.setTag(payType);
			row.setOnClickListener(payType.type.startsWith("alipay") ? new PayTypeClickListener(this) : new PayCheckClickListener(this));
			payTypeContainer.addView(row);
		}
	}

	static void showPayOptions(OrderPayActivity activity)
	{
		activity.showContent();
	}

	void showErrorMessage(String msg)
	{
		showErrorMessage(msg, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				loadPayOptions();
			}
		});
	}

	/**
	 * Asks the brand site for the order's pay link of the type.
	 */
	static void startPay(OrderPayActivity activity, String type)
	{
		HashMap<String, Object> params = activity.brandParams();
		params.put("paytype", type);
		WebContext webContext = WebContext.create(activity, "pay_order", activity.brandId());
		webContext.setParams(params);
		webContext.setCallback(new PayUrlWebCallback(activity, type));
		TaskManager.execute(webContext);
	}

	/**
	 * Asks the brand site for the order's status; the order is updated and recorded on the way, then
	 * the page leaves.
	 */
	void checkPayResult()
	{
		WebContext webContext = WebContext.create(this, "order_status", brandId());
		webContext.setParams(brandParams());
		webContext.addListener(new OrderStatusWebCallback(this));
		webContext.setCallback(new PayDoneWebCallback(this));
		TaskManager.execute(webContext);
	}

	int brandId()
	{
		return BrandUtil.getBrandId(hotel.getGroupId());
	}

	HashMap<String, Object> brandParams()
	{
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("order_id", order.getOutOid());
		params.put("hotelid", order.getWebHotelId());
		return params;
	}

	/**
	 * Keeps the order as it stands (telling whoever listens) and shows it on the success screen.
	 */
	void exitPage()
	{
		OrderStore.getInstance(this).updateOrder(order);
		EventBus.getDefault().post(new OrderStateEvent());
		OrderSuccessActivity.start(this, order, hotel);
		finish();
	}
}
