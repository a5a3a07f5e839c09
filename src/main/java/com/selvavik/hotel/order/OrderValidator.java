/*
 * Runs the server steps that check an order before booking. startVerifyTask runs an
 * ActionParamTask and registers BindSessionCallback, an optional caller listener, and then
 * ActionParamTaskCallback. verifyOrderWithCallback sends a "verify_order" web request built from
 * the order fields merged with the action params, and reports through VerifyOrderTaskCallback and
 * VerifyOrderResultCallback. onEventMainThread lets an instance wait for a single LoginEvent
 * before starting the task.
 */
package com.selvavik.hotel.order;

import android.app.Activity;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.ActionParam;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.task.ActionParamTask;
import com.selvavik.hotel.task.TaskCompleteListener;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.view.LoginEvent;
import com.selvavik.hotel.webhacker.BrandUtil;
import com.selvavik.hotel.webhacker.WebContext;
import com.selvavik.hotel.widget.LoadingDialog;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

public final class OrderValidator
{
	/**
	 * These fields are package-visible so that callbacks built here can read the hotel, order,
	 * activity and listeners through their owner field.
	 */
	Hotel hotel;
	Order order;
	Activity activity;
	ActionParamListener callback;
	TaskCompleteListener<ActionParam> verifyCallback;
	
	public OrderValidator(Activity activity, Order order, Hotel hotel)
	{
		// The short constructor leaves both listeners null, so only the default callbacks are
		// attached.
		this(activity, order, hotel, null, null);
	}
	public OrderValidator(Activity activity, Order order, Hotel hotel, ActionParamListener callback, TaskCompleteListener verifyCallback)
	{
		this.hotel = hotel;
		this.order = order;
		this.activity = activity;
		this.callback = callback;
		this.verifyCallback = verifyCallback;
	}
	
	/**
	 * Verification starts only if the event reports a login and AppConfig agrees. In every case
	 * the instance unregisters from LoginEvent, so it reacts to one event at most.
	 */
	public final void onEventMainThread(LoginEvent event)
	{
		if ((event.loggedIn) && (AppConfig.isLoggedIn())) {
			startVerifyTask();
		}
		EventBus.getDefault().unregister(this, new Class[]{LoginEvent.class});
	}
	public final void startVerifyTask()
	{
		ActionParamTask task = new ActionParamTask(activity, order);
		task.prepare();
		task.addListener(new BindSessionCallback(this));
		if (verifyCallback != null) {
			task.addListener(verifyCallback);
		}
		task.addListener(new ActionParamTaskCallback(this));
		TaskManager.getInstance();
		TaskManager.execute(task);
	}
	/**
	 * Forces booking type 0 and supplies DefaultVerifyOrderListener with the same params. The
	 * method it calls sets type 0 again, so callers that pass their own listener get the same
	 * type.
	 */
	public final void verifyOrder(ActionParam actionParam, LoadingDialog dialog)
	{
		order.setBookingType(0);
		verifyOrderWithCallback(actionParam, dialog, new DefaultVerifyOrderListener(this,actionParam));
	}
	public final void verifyOrderWithCallback(ActionParam actionParam, LoadingDialog dialog, VerifyOrderListener listener)
	{
		order.setBookingType(0);
		WebContext webContext = WebContext.create(activity, "verify_order", BrandUtil.getBrandId(hotel.getGroupId()));
		webContext.setProgressDialog(dialog);
		// Order fields are put first, and putAll then overwrites any key of the same name with the
		// action-param value. For example, a param "roomcount" would replace the order's room
		// count.
		HashMap<String, Object> hash = new HashMap<>();
		hash.put("hotelid", order.getWebHotelId());
		hash.put("checkin", order.getCheckIn());
		hash.put("checkout", order.getCheckOut());
		hash.put("roomcount", String.valueOf(order.getRoomNum()));
		hash.put("hotelname", order.getHotelName());
		hash.put("roomtypename", order.getRoomTypeName());
		if ((actionParam != null) && (actionParam.getParams() != null)) {
			hash.putAll(actionParam.getParamMap());
		}
		// selectCoupon defaults to "1" in both the request and actionParam, when there is one.
		if (!hash.containsKey("selectCoupon"))
		{
			hash.put("selectCoupon", "1");
			if (actionParam != null) {
				actionParam.put("selectCoupon", "1");
			}
		}
		webContext.setParams(hash);
		webContext.addListener(new VerifyOrderTaskCallback(this));
		// The request map also goes to the result callback, so it sees exactly what was sent,
		// including the selectCoupon default.
		webContext.addListener(new VerifyOrderResultCallback(this, listener, hash));
		TaskManager.getInstance();
		TaskManager.execute(webContext);
	}
}
