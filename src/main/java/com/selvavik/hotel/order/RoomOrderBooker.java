/*
 * Starts booking a room from hotel details. bookRoom fills the shared Order from the hotel and the
 * room's booking, then acts on the booking status. Status 2 offers the hotel's phone numbers, and
 * status 1 starts booking, showing a notice dialog first for agreement prices. confirmBooking
 * builds an OrderValidator with BookingParamCallback and CreditCardFillCallback, and those
 * callbacks read this instance's activity, hotel and order fields.
 */
package com.selvavik.hotel.order;

import android.app.Activity;
import android.text.TextUtils;

import com.selvavik.hotel.log.AnalyticsLogger;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.model.Order;
import com.selvavik.hotel.protocol.model.HotelDetailResult.Room;
import com.selvavik.hotel.protocol.model.HotelDetailResult.RoomBooking;
import com.selvavik.hotel.utility.AppUtil;
import com.selvavik.hotel.utility.ListUtil;
import com.selvavik.hotel.widget.ConfirmDialog;

import java.util.ArrayList;
import java.util.Iterator;

public final class RoomOrderBooker
{
	Activity activity;
	Hotel hotel;
	Order order;
	
	public RoomOrderBooker(Order order, Hotel hotel, Activity activity)
	{
		this.order = order;
		this.hotel = hotel;
		this.activity = activity;
	}
	
	public final void bookRoom(Room room)
	{
		AnalyticsLogger.onEvent("hoteldetailorder");
		if ((room != null) && (room.getBooking() != null))
		{
			Order order = this.order;
			if ((room != null) && (room.getBooking() != null))
			{
				// The order is prefilled with one guest, a fixed payment label and the room's ids,
				// name, booking type and rate plan. The booking's room id fills both room type
				// fields.
				order.setPerson(1);
				order.setPayment("到店付款");
				order.setHid(hotel.getHid());
				order.setHotelName(hotel.getName());
				order.setHotelTel(hotel.getPhone());
				order.setHotelAddress(hotel.getAddress());
				order.setHotelBrand(hotel.getBrand());
				order.setLat(hotel.getLat());
				order.setLnt(hotel.getLnt());
				order.setRoomType(room.getBooking().getRoomId());
				order.setInternalRoomType(room.getBooking().getRoomId());
				order.setRoomTypeName(room.getRoomName());
				order.setBookingType(room.getBooking().getBookingType());
				order.setRatePlanId(room.getBooking().getRatePlanId());
				order.setChannelDesc(hotel.getBrand());
			}
			RoomBooking booking = room.getBooking();
			if (booking != null)
			{
				// Statuses other than 1 and 2 only fill the order. For status 2, several numbers
				// open a chooser, exactly one is dialled directly, and an empty list does nothing.
				if (booking.getStatus() == 2)
				{
					ArrayList<KeyValueModel> tels = booking.getTels();
					if (ListUtil.size(tels) > 1)
					{
						ConfirmDialog dialog = new ConfirmDialog(activity);
						String[] labels = new String[tels.size()];
						// labels keeps the keys in list order, so chooser item i matches
						// tels.get(i) in PhoneDialClickListener.
						int i = 0;
						Iterator it = tels.iterator();
						String label = null;
						while (it.hasNext())
						{
							label = ((KeyValueModel)it.next()).getKey();
							labels[i] = label;
							i++;
						}
						dialog.setItems(labels, new PhoneDialClickListener(this,tels));
						dialog.setTitle("拨打电话");
						dialog.show();
					}
					else if (ListUtil.size(tels) == 1)
					{
						KeyValueModel tel = tels.get(0);
						if (tel != null)
						{
							AppUtil.dial(activity, tel.getValue());
						}
					}
				}
				else if (booking.getStatus() == 1)
				{
					// The notice appears only for an agreement booking marked "YES" that has a
					// price grade. Cancelling stops here, and confirming reaches confirmBooking
					// through RetryBookingClickListener.
					if ((TextUtils.equals("YES", booking.getIsAgreement())) && (!TextUtils.isEmpty(booking.getPriceGrade())))
					{
						ConfirmDialog dialog = new ConfirmDialog(activity);
						dialog.setMessage("您使用" + booking.getPriceGrade() + "公司协议价格预订，到酒店办理入住，前台可能会要求您提供公司相关信息（邮件、工牌、名片），无法提供将不能使用协议价格办理入住");
						dialog.setNegativeButton("取消", new AgreementNoticeCancelListener(this));
						dialog.setPositiveButton("知道了", new RetryBookingClickListener(this, room, booking));
						dialog.show();
					}
					else
					{
						confirmBooking(room, booking);
					}
				}
			}
		}
	}
	/**
	 * Package-visible so that RetryBookingClickListener can call it. Each call builds a new
	 * OrderValidator and starts a new verify task.
	 */
	final void confirmBooking(Room room, RoomBooking booking)
	{
		new OrderValidator(activity, order, hotel, new BookingParamCallback(this, room, booking), new CreditCardFillCallback(this)).startVerifyTask();
	}
}
