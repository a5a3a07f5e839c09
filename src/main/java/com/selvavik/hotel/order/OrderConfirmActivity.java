/*
 * Shows an order after its check, collects the guest's inputs and places it. onCreate reads the
 * order, hotel and check info from the intent and draws the form groups through the static
 * addForms, which OrderSuccessActivity also uses. addForms keeps each "edit" row's input in
 * inputs. submit copies those inputs into the order, then either books on the brand site first
 * (booking type 0, where SubmitOrderWebCallback calls placeOrder) or calls placeOrder at once.
 * placeOrder's upload ends in onResult, which writes the server's ids into the order, saves it in
 * OrderStore and moves on.
 */
package com.selvavik.hotel.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvavik.hotel.http.exception.HttpErrorHandler;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.OrderFormItem;
import com.selvavik.hotel.model.OrderFormItem.OrderFormItemGroup;
import com.selvavik.hotel.model.OrderVerifyInfo;
import com.selvavik.hotel.model.UploadOrderResult;
import com.selvavik.hotel.protocol.NameValue;
import com.selvavik.hotel.task.AsyncLoadTask;
import com.selvavik.hotel.task.ResultCallback;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.ActivityAnimUtils;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.inject.InjectView;
import com.selvavik.hotel.view.InnBaseActivity;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.webhacker.b.OrderStore;
import com.selvavik.hotel.widget.ConfirmDialog;
import com.selvavik.hotel.widget.RemoteImageView;
import com.selvavik.hotel.widget.ToastHelper;
import com.selvavik.svnday.view.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Shows a checked order (its form groups and price) for the guest's name and phone, then places it:
 * a brand-site order is booked on the brand's site first, and every order is then placed on (or
 * recorded by) the app server and kept in the local store. A pay-at-hotel order ends on the success
 * screen, any other goes to the pay screen.
 */
public class OrderConfirmActivity extends InnBaseActivity implements View.OnClickListener, ResultCallback
{
	/**
	 * Set once in onCreate and then changed in place by submit, onResult and
	 * SubmitOrderWebCallback, which reaches it through this package-visible field.
	 */
	Order order;
	Hotel hotel;
	OrderVerifyInfo verifyInfo;
	/** The inputs of the order's "edit" rows. */
	final Map<OrderFormItem, EditText> inputs = new LinkedHashMap<OrderFormItem, EditText>();

	@InjectView(R.id.form_container)
	LinearLayout formContainer;
	@InjectView(R.id.total_price_tv)
	TextView totalPriceText;
	@InjectView(R.id.price_detail_tv)
	View priceDetailView;
	@InjectView(R.id.submit_tv)
	View submitView;
	@InjectView(R.id.tips_tv)
	TextView tipsText;

	/**
	 * The extra keys must match the ones onCreate reads back.
	 */
	public static void start(Activity activity, Order order, Hotel hotel, OrderVerifyInfo verifyInfo)
	{
		Intent intent = new Intent(activity, OrderConfirmActivity.class);
		intent.putExtra("order", order);
		intent.putExtra("hotel", hotel);
		intent.putExtra("verifyInfo", verifyInfo);
		activity.startActivity(intent);
		ActivityAnimUtils.applyTransition(activity);
	}

	@Override
	protected String getPageName()
	{
		return "订单填写页";
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		order = (Order)getIntent().getSerializableExtra("order");
		hotel = (Hotel)getIntent().getSerializableExtra("hotel");
		verifyInfo = (OrderVerifyInfo)getIntent().getSerializableExtra("verifyInfo");
		setContentLayout(R.layout.order_confirm, false);
		setHeaderTitle("填写订单");
		// The checked payment replaces the order's own only when it is non-empty; onResult later
		// uses this payment to choose between the success and pay screens.
		if (verifyInfo != null && verifyInfo.getOrderInfo() != null && !TextUtils.isEmpty(verifyInfo.getOrderInfo().payment))
		{
			order.setPayment(verifyInfo.getOrderInfo().payment);
		}
		// inputs is a LinkedHashMap, so submit checks the edit rows in the order they appear on
		// screen.
		addForms(this, formContainer, order.getOrderFormItemGroups(), inputs);
		if (!TextUtils.isEmpty(order.getTips()))
		{
			// "###" marks a line break in the tips, so "A###B" shows as two lines.
			tipsText.setText(order.getTips().replace("###", "\n"));
			tipsText.setVisibility(View.VISIBLE);
		}
		totalPriceText.setText("￥" + order.getTotalPrice());
		priceDetailView.setOnClickListener(this);
		submitView.setOnClickListener(this);
	}

	/**
	 * Adds a card per form group to the container; the "edit" rows' inputs go into inputs. A "tel" row
	 * dials its number and a "window" row shows its full text.
	 */
	static void addForms(Activity activity, LinearLayout container, ArrayList<OrderFormItemGroup> groups, Map<OrderFormItem, EditText> inputs)
	{
		// With no groups the container stays empty and submit has no inputs to check.
		if (groups == null)
		{
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(activity);
		for (OrderFormItemGroup group : groups)
		{
			LinearLayout groupView = (LinearLayout)inflater.inflate(R.layout.order_form_group, container, false);
			if (!TextUtils.isEmpty(group.groupName))
			{
				TextView title = (TextView)groupView.findViewById(R.id.form_group_tv);
				title.setText(group.groupName);
				title.setVisibility(View.VISIBLE);
			}
			if (group.getItems() != null)
			{
				for (OrderFormItem item : group.getItems())
				{
					View row = inflater.inflate(R.layout.order_form_item, groupView, false);
					RemoteImageView icon = (RemoteImageView)row.findViewById(R.id.form_icon);
					// The text after the 9-character "drawable:" prefix is parsed as a resource
					// id; a remainder that is not a number throws NumberFormatException.
					if (item.icon != null && item.icon.startsWith("drawable:"))
					{
						icon.setImageResource(Integer.parseInt(item.icon.substring(9)));
					}
					else
					{
						icon.setImageUrl(item.icon);
					}
					((TextView)row.findViewById(R.id.form_key)).setText(item.key);
					// An edit row shows a prefilled EditText in place of the value text and is
					// registered in inputs; every other row shows its value and gets a tap
					// handler.
					if (TextUtils.equals("edit", item.getType()))
					{
						EditText edit = (EditText)row.findViewById(R.id.form_edit);
						edit.setVisibility(View.VISIBLE);
						edit.setText(item.value);
						edit.setHint(item.hint);
						row.findViewById(R.id.form_value).setVisibility(View.GONE);
						inputs.put(item, edit);
					}
					else
					{
						((TextView)row.findViewById(R.id.form_value)).setText(item.value);
						// A final copy of the loop item for the anonymous listener.
						final OrderFormItem tapped = item;
						row.setOnClickListener(new View.OnClickListener()
						{
							@Override
							public void onClick(View v)
							{
								// A "tel" row dials, a "window" row opens a dialog, and any other
								// type does nothing when tapped.
								if (TextUtils.equals("tel", tapped.getType()))
								{
									AppUtil.dial(v.getContext(), tapped.tel);
								}
								else if (TextUtils.equals("window", tapped.getType()))
								{
									ConfirmDialog dialog = new ConfirmDialog(v.getContext());
									dialog.setTitle(tapped.window_title);
									dialog.setMessage(tapped.window_detail);
									dialog.setPositiveButton("知道了", null);
									dialog.show();
								}
							}
						});
					}
					groupView.addView(row);
				}
			}
			container.addView(groupView);
		}
	}

	@Override
	public void onClick(View v)
	{
		// Both views share this listener, so the view is told apart by identity.
		if (v == priceDetailView)
		{
			// When the check info or its order info is missing, the dialog gets null for both
			// price parts.
			OrderVerifyInfo.OrderInfo info = verifyInfo == null ? null : verifyInfo.getOrderInfo();
			new PriceDetailDialog(this, info == null ? null : info.priceInfo, info == null ? null : info.extraPriceInfo).show();
		}
		else if (v == submitView)
		{
			submit();
		}
	}

	void submit()
	{
		// The first input that is empty after trimming stops the submit and shows that item's hint
		// as a warning. Items before it have already taken their values. A guestname or
		// contactphone value is also copied into the order.
		for (Map.Entry<OrderFormItem, EditText> input : inputs.entrySet())
		{
			OrderFormItem item = input.getKey();
			String text = input.getValue().getText().toString().trim();
			if (TextUtils.isEmpty(text))
			{
				ToastHelper.makeText(this, item.hint, ToastHelper.TYPE_WARNING).show();
				return;
			}
			item.setValue(text);
			if (TextUtils.equals("guestname", item.name))
			{
				order.setRealCheckName(text);
			}
			else if (TextUtils.equals("contactphone", item.name))
			{
				order.setRealCheckPhone(text);
			}
		}
		// Booking type 0 is booked on the brand site before placeOrder runs; any other type calls
		// placeOrder directly.
		if (order.getBookingType() == 0)
		{
			// The brand's booking page takes the order's params, as the upload sends them.
			HashMap<String, Object> params = new HashMap<String, Object>();
			// The params become a map, so a repeated name keeps only its last value.
			for (NameValue param : OrderHelper.buildRequestParams(order))
			{
				params.put(param.name, param.value);
			}
			WebContext webContext = WebContext.create(this, "submit_order", BrandUtil.getBrandId(hotel.getGroupId()));
			webContext.setParams(params);
			webContext.setCallback(new SubmitOrderWebCallback(this));
			TaskManager.execute(webContext);
		}
		else
		{
			placeOrder();
		}
	}

	/**
	 * Places the order on the app server (for a brand-site order: records it there).
	 */
	void placeOrder()
	{
		// The callback is this activity, so the upload ends in onResult.
		UploadOrderTask task = new UploadOrderTask(this, order);
		task.setCallback(this);
		TaskManager.execute(task);
	}

	@Override
	public void onResult(Object result, AsyncLoadTask task, Exception e)
	{
		// A null result means the request failed, and e goes to the error handler. A stat other
		// than 1 shows the server's message, or a default text when it is empty.
		UploadOrderResult placed = (UploadOrderResult)result;
		if (placed == null)
		{
			HttpErrorHandler.handle(this, e);
			return;
		}
		if (placed.getStat() != 1)
		{
			ToastHelper.makeText(this, TextUtils.isEmpty(placed.getMsg()) ? "提交订单失败~" : placed.getMsg(), ToastHelper.TYPE_WARNING).show();
			return;
		}
		order.setOrderId(placed.orderId);
		order.setOutOid(placed.outOid);
		order.setStatus(placed.status);
		order.setStatusDesc(placed.statusDesc);
		// webOrderInfo is created if missing so that pay_deadline can be stored;
		// OrderSuccessActivity reads it to show the payment countdown.
		if (order.getWebOrderInfo() == null)
		{
			order.setWebOrderInfo(new HashMap<String, Object>());
		}
		if (!TextUtils.isEmpty(placed.payDeadline))
		{
			order.getWebOrderInfo().put("pay_deadline", placed.payDeadline);
		}
		// The order is saved after it has the server's ids and status, and before either screen
		// opens.
		OrderStore.getInstance(this).saveOrder(order);
		// Only the exact pay-at-hotel text goes to the success screen; any other payment, null
		// included, goes to the pay screen.
		if (TextUtils.equals("到店付款", order.getPayment()))
		{
			OrderSuccessActivity.start(this, order, hotel);
		}
		else
		{
			OrderPayActivity.start(this, order, hotel);
		}
		// Finishing here keeps Back from returning to a confirm screen whose order is already
		// placed.
		finish();
	}
}
