/*
 * Submits an order for the chosen room. A logged-out user is first sent to phone login, and
 * submission resumes through an EventBus LoginEvent. A logged-in user's name and phone fill the
 * guest fields, then a CreateOrderTask runs and its result goes to VerifyOrderCallback.
 */
package com.selvavik.hotel.order;

import android.app.Activity;

import com.selvavik.hotel.data.AppConfig;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.model.User;
import com.selvavik.hotel.protocol.model.HotelDetailResult;
import com.selvavik.hotel.task.TaskManager;
import com.selvavik.hotel.utility.SessionUtil;
import com.selvavik.hotel.view.LoginEvent;
import com.selvavik.hotel.view.PhoneLoginCommitActivity;
import com.selvavik.hotel.widget.LoadingDialog;

/***************************************************
 * 订单提交相关的操作. 若未登录，等登录后再提交
 * 
 ***************************************************/
public final class OrderSubmitter {
	Activity activity;
	Order order;
	Hotel hotel;
	HotelDetailResult.Room room;
	OrderSubmitCallback listener;

	public OrderSubmitter(Activity activity, Order order, Hotel hotel, HotelDetailResult.Room room) {
		this(activity, order, hotel, room, null);
	}

	public OrderSubmitter(Activity activity, Order order, Hotel hotel, HotelDetailResult.Room room, OrderSubmitCallback listener) {
		this.hotel = hotel;
		this.listener = listener;
		this.order = order;
		this.room = room;
		this.activity = activity;
	}

	/***************************************************
	 * 登录事件监听，登录完了再提交订单
	 * 
	 ***************************************************/
	public void onEventMainThread(LoginEvent event) {
		// Unregisters whatever the outcome, so after a cancelled or failed login the order is
		// submitted only if submitOrder is called again.
		if (event.loggedIn && AppConfig.isLoggedIn()) {
			submitOrder();
		}

		de.greenrobot.event.EventBus.getDefault().unregister(this, new Class[] { LoginEvent.class });
	}

	public void submitOrder() {
		// Booking type 1 is set even when there is no room booking and nothing else happens.
		this.order.setBookingType(1);
		if ((this.room != null) && (this.room.getBooking() != null)) {
			String roomId = this.room.getBooking().getRoomId();
			this.order.setRoomType(roomId);

			if (!AppConfig.isLoggedIn()) {
				// Registering before opening the login screen lets a later LoginEvent reach
				// onEventMainThread.
				de.greenrobot.event.EventBus.getDefault().register(this);

				PhoneLoginCommitActivity.start(activity);

			} else {
				User user = SessionUtil.getUser();
				order.setGuestName(user.getName());
				order.setGuestPhone(user.getPhone());

				CreateOrderTask verifyTask = new CreateOrderTask(activity, "正在验证订单", order);
				// No progress dialog is attached, and the verify callback receives this submitter.
				verifyTask.setProgressDialog((LoadingDialog) null);
				verifyTask.setCallback(new VerifyOrderCallback(this));

				TaskManager.getInstance().execute(verifyTask);
			}

		}
	}
}
