package com.selvavik.hotel.task;

import android.content.Context;

import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.protocol.ProtocolApi;
import com.selvavik.hotel.protocol.model.HotelDetailResult;

import de.greenrobot.event.EventBus;

/**
 * Loads a hotel's details (type "1", posted as HotelInfoEvent) or its rooms for the dates (type
 * "2", posted as RoomGroupEvent, with HotelProgressEvent around the load). The seventh argument
 * is not used: every caller passes "".
 */
public class HotelDetailTask extends AsyncLoadTask {
	private final String hid;
	private final String checkIn;
	private final String checkOut;
	private final String type;
	private final boolean fromOrder;
	private boolean refresh;

	public HotelDetailTask(Context context, String message, String hid, String checkIn, String checkOut, String type,
			String unused, boolean fromOrder) {
		super(context, message);
		this.hid = hid;
		this.checkIn = checkIn;
		this.checkOut = checkOut;
		this.type = type;
		this.fromOrder = fromOrder;
	}

	/**
	 * Asks the server for fresh prices.
	 */
	public void setRefresh(boolean refresh) {
		this.refresh = refresh;
	}

	@Override
	protected Object loadData() throws Exception {
		if ("2".equals(type)) {
			EventBus.getDefault().post(new HotelProgressEvent(hid, 1));
		}
		return ProtocolApi.getHotelDetail(hid, checkIn, checkOut, type, fromOrder, refresh);
	}

	@Override
	protected void onLoaded(Object result) {
		HotelDetailResult detail = (HotelDetailResult) result;
		boolean ok = detail != null && detail.getStat() == 1;
		if ("1".equals(type)) {
			if (ok) {
				EventBus.getDefault().post(new HotelInfoEvent(hid, detail.info));
			}
			return;
		}
		RoomGroupEvent event = new RoomGroupEvent();
		event.hotelId = hid;
		event.checkIn = checkIn;
		event.checkOut = checkOut;
		event.roomGroup = ok ? detail : null;
		event.message = detail == null ? null : detail.getMsg();
		event.error = exception;
		EventBus.getDefault().post(event);
		EventBus.getDefault().post(new HotelProgressEvent(hid, ok ? 2 : 3));
	}

	/**
	 * Copies the details loaded into the hotel shown; the room group stays.
	 */
	public static void fillHotelInfo(Hotel hotel, Hotel info) {
		hotel.name = info.name;
		hotel.address = info.address;
		hotel.phone = info.phone;
		hotel.logo = info.logo;
		hotel.brand = info.brand;
		hotel.groupId = info.groupId;
		hotel.lat = info.lat;
		hotel.lnt = info.lnt;
		hotel.sheshiUrl = info.sheshiUrl;
		hotel.hotelImg = info.hotelImg;
		hotel.isFavorite = info.isFavorite;
	}
}
