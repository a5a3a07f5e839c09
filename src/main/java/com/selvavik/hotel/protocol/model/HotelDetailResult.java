package com.selvavik.hotel.protocol.model;

import com.selvavik.hotel.model.BaseModel;
import com.selvavik.hotel.model.Hotel;
import com.selvavik.hotel.model.KeyValueModel;
import com.selvavik.hotel.model.TagModel;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the hotel detail request. Type "1" carries the hotel's details in info. Type "2"
 * is the hotel's room group (Hotel.roomGroup): the dates it was priced for, and its rooms, in
 * hdRooms for a brand's chain hotels or in starHdRooms for star hotels.
 */
public class HotelDetailResult extends BaseModel {
	public Hotel info;
	public String checkIn;
	public String checkOut;
	public ArrayList<Room> hdRooms;
	public ArrayList<Room> starHdRooms;

	public String getCheckIn() {
		return checkIn;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public ArrayList<Room> getHdRooms() {
		return hdRooms;
	}

	public ArrayList<Room> getStarHdRooms() {
		return starHdRooms;
	}

	/**
	 * A room type: its bookable offer (booking, the first of bookings), or, with none, the
	 * favourable rooms that can be booked instead.
	 */
	public static class Room implements Serializable {
		public String roomName;
		public RoomDescription description;
		public RoomBooking booking;
		public ArrayList<RoomBooking> bookings;
		public ArrayList<Room> favorableRooms;

		public String getRoomName() {
			return roomName;
		}

		public RoomDescription getDescription() {
			return description;
		}

		public RoomBooking getBooking() {
			return booking;
		}

		public void setBooking(RoomBooking booking) {
			this.booking = booking;
		}

		public ArrayList<RoomBooking> getBookings() {
			return bookings;
		}

		public ArrayList<Room> getFavorableRooms() {
			return favorableRooms;
		}
	}

	/**
	 * One rate of a room type. status: 0 sold out, 1 bookable, 2 by phone only (tels). bookingType:
	 * 0 booked through the brand's site after its login, 1 booked directly. An agreement rate has
	 * isAgreement "YES" and the company in priceGrade.
	 */
	public static class RoomBooking implements Serializable {
		public String roomId;
		public String ratePlanId;
		public String button;
		public String roomPrice;
		public int status;
		public int bookingType;
		public ArrayList<KeyValueModel> tels;
		public String isAgreement;
		public String priceGrade;

		public String getRoomId() {
			return roomId;
		}

		public String getRatePlanId() {
			return ratePlanId;
		}

		public String getButton() {
			return button;
		}

		public String getRoomPrice() {
			return roomPrice;
		}

		public int getStatus() {
			return status;
		}

		public int getBookingType() {
			return bookingType;
		}

		public ArrayList<KeyValueModel> getTels() {
			return tels;
		}

		public String getIsAgreement() {
			return isAgreement;
		}

		public String getPriceGrade() {
			return priceGrade;
		}
	}

	/**
	 * What the room is (content) and how many of it can be ordered for the dates.
	 */
	public static class RoomDescription implements Serializable {
		public String content;
		public String enableOrderNum;
		public ArrayList<TagModel> tags;

		public String getEnableOrderNum() {
			return enableOrderNum;
		}

		public ArrayList<TagModel> getTags() {
			return tags;
		}
	}

	/**
	 * The hotel's images (Hotel.hotelImg).
	 */
	public static class HotelImg implements Serializable {
		public ArrayList<HotelImgItem> hotelImgs;

		public ArrayList<HotelImgItem> getHotelImgs() {
			return hotelImgs;
		}
	}

	/**
	 * One image and the group it is shown in (type, e.g. "外观").
	 */
	public static class HotelImgItem implements Serializable {
		public String type;
		public String url;
	}
}
