/*
 * Holds one booking as private fields behind plain getters and setters, with no logic of its own.
 * The verify step reads the brand site's answer from webOrderInfo and the form groups from
 * orderFormItemGroups, then opens the confirm screen with this same object. The getters hand out
 * the stored map and lists themselves, so a change made through them changes the order. Equality
 * is Object's identity, unlike Hotel, which compares hids.
 */
package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * A booking: the hotel and room, the stay, the guest, the price and the order's state. Status and its
 * description come from the server or the brand site; bookingType 0 is a brand-site booking, 1 the
 * app server's own.
 */
public class Order implements Serializable {
	/**
	 * orderId and outOid carry the same pair as the fields of those names in UploadOrderResult:
	 * the app server's id and the brand's order id.
	 */
	private String orderId;
	private String outOid;
	private String hid;
	private String webHotelId;
	private String hotelName;
	private String hotelAddress;
	private String hotelTel;
	private String hotelBrand;
	private String tel400;
	/**
	 * Coordinates as doubles, spelled lat and lnt as in Hotel.
	 */
	private double lat;
	private double lnt;
	private String checkIn;
	private String checkOut;
	/**
	 * roomNum and person are 0 until set, as Java gives int fields.
	 */
	private int roomNum;
	private int person;
	private String roomType;
	private String internalRoomType;
	private String roomTypeName;
	private String ratePlanId;
	/**
	 * Holds text such as "到店付款" (pay at the hotel) or "在线支付" (pay now), as
	 * OrderVerifyInfo.OrderInfo.payment does.
	 */
	private String payment;
	private String guestName;
	private String guestPhone;
	private String realCheckName;
	private String realCheckPhone;
	/**
	 * totalPrice, fnPrice and userRank are text, as in OrderVerifyInfo.OrderInfo, so no number
	 * parsing happens here.
	 */
	private String totalPrice;
	private String fnPrice;
	private String userRank;
	/**
	 * A short, the type of UploadOrderResult.status, so that value can be set here without a cast.
	 */
	private short status;
	private String statusDesc;
	private String createTime;
	/**
	 * 0 until set, which the class comment reads as a brand-site booking, so an app-server order
	 * must set 1.
	 */
	private int bookingType;
	private String channelDesc;
	private String tips;
	private boolean localOrder;
	/**
	 * DefaultVerifyOrderListener reads price_total, userrank, priceinfo, extrapriceinfo and
	 * payment from this map and adds the booking's rule when that key is absent; it calls
	 * containsKey without a null check, so the map must be set before an order is verified.
	 */
	private HashMap<String, Object> webOrderInfo;
	private Coupon couponEngine;
	private ArrayList<OrderFormItem> weborderForms;
	/**
	 * The groups the confirm screen shows: DefaultVerifyOrderListener passes this list on as
	 * OrderVerifyInfo.orderFormItemGroups.
	 */
	private ArrayList<OrderFormItem.OrderFormItemGroup> orderFormItemGroups;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOutOid() {
		return outOid;
	}

	public void setOutOid(String outOid) {
		this.outOid = outOid;
	}

	public String getHid() {
		return hid;
	}

	public void setHid(String hid) {
		this.hid = hid;
	}

	public String getWebHotelId() {
		return webHotelId;
	}

	public void setWebHotelId(String webHotelId) {
		this.webHotelId = webHotelId;
	}

	public String getHotelName() {
		return hotelName;
	}

	public void setHotelName(String hotelName) {
		this.hotelName = hotelName;
	}

	public String getHotelAddress() {
		return hotelAddress;
	}

	public void setHotelAddress(String hotelAddress) {
		this.hotelAddress = hotelAddress;
	}

	public String getHotelTel() {
		return hotelTel;
	}

	public void setHotelTel(String hotelTel) {
		this.hotelTel = hotelTel;
	}

	public String getHotelBrand() {
		return hotelBrand;
	}

	public void setHotelBrand(String hotelBrand) {
		this.hotelBrand = hotelBrand;
	}

	public String getTel400() {
		return tel400;
	}

	public void setTel400(String tel400) {
		this.tel400 = tel400;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public double getLnt() {
		return lnt;
	}

	public void setLnt(double lnt) {
		this.lnt = lnt;
	}

	public String getCheckIn() {
		return checkIn;
	}

	public void setCheckIn(String checkIn) {
		this.checkIn = checkIn;
	}

	public String getCheckOut() {
		return checkOut;
	}

	public void setCheckOut(String checkOut) {
		this.checkOut = checkOut;
	}

	public int getRoomNum() {
		return roomNum;
	}

	public void setRoomNum(int roomNum) {
		this.roomNum = roomNum;
	}

	public int getPerson() {
		return person;
	}

	public void setPerson(int person) {
		this.person = person;
	}

	public String getRoomType() {
		return roomType;
	}

	public void setRoomType(String roomType) {
		this.roomType = roomType;
	}

	public void setInternalRoomType(String internalRoomType) {
		this.internalRoomType = internalRoomType;
	}

	public String getRoomTypeName() {
		return roomTypeName;
	}

	public void setRoomTypeName(String roomTypeName) {
		this.roomTypeName = roomTypeName;
	}

	public String getRatePlanId() {
		return ratePlanId;
	}

	public void setRatePlanId(String ratePlanId) {
		this.ratePlanId = ratePlanId;
	}

	public String getPayment() {
		return payment;
	}

	public void setPayment(String payment) {
		this.payment = payment;
	}

	public String getGuestName() {
		return guestName;
	}

	public void setGuestName(String guestName) {
		this.guestName = guestName;
	}

	public String getGuestPhone() {
		return guestPhone;
	}

	public void setGuestPhone(String guestPhone) {
		this.guestPhone = guestPhone;
	}

	public String getRealCheckName() {
		return realCheckName;
	}

	public void setRealCheckName(String realCheckName) {
		this.realCheckName = realCheckName;
	}

	public String getRealCheckPhone() {
		return realCheckPhone;
	}

	public void setRealCheckPhone(String realCheckPhone) {
		this.realCheckPhone = realCheckPhone;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public void setFnPrice(String fnPrice) {
		this.fnPrice = fnPrice;
	}

	public String getUserRank() {
		return userRank;
	}

	public void setUserRank(String userRank) {
		this.userRank = userRank;
	}

	public short getStatus() {
		return status;
	}

	public void setStatus(short status) {
		this.status = status;
	}

	public String getStatusDesc() {
		return statusDesc;
	}

	public void setStatusDesc(String statusDesc) {
		this.statusDesc = statusDesc;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public int getBookingType() {
		return bookingType;
	}

	public void setBookingType(int bookingType) {
		this.bookingType = bookingType;
	}

	public void setChannelDesc(String channelDesc) {
		this.channelDesc = channelDesc;
	}

	public String getTips() {
		return tips;
	}

	public void setTips(String tips) {
		this.tips = tips;
	}

	public void setLocalOrder(boolean localOrder) {
		this.localOrder = localOrder;
	}

	/**
	 * Returns the stored map, so a put through it, like the rule added on verification, lands in
	 * this order.
	 */
	public HashMap<String, Object> getWebOrderInfo() {
		return webOrderInfo;
	}

	public void setWebOrderInfo(HashMap<String, Object> webOrderInfo) {
		this.webOrderInfo = webOrderInfo;
	}

	public Coupon getCouponEngine() {
		return couponEngine;
	}

	/**
	 * Coupon.createOrderForms turns this coupon into the order's coupon row.
	 */
	public void setCouponEngine(Coupon couponEngine) {
		this.couponEngine = couponEngine;
	}

	public ArrayList<OrderFormItem> getWeborderForms() {
		return weborderForms;
	}

	public void setWeborderForms(ArrayList<OrderFormItem> weborderForms) {
		this.weborderForms = weborderForms;
	}

	/**
	 * Returns the stored list; the OrderVerifyInfo built on verification shares it with this
	 * order.
	 */
	public ArrayList<OrderFormItem.OrderFormItemGroup> getOrderFormItemGroups() {
		return orderFormItemGroups;
	}

	public void setOrderFormItemGroups(ArrayList<OrderFormItem.OrderFormItemGroup> orderFormItemGroups) {
		this.orderFormItemGroups = orderFormItemGroups;
	}
}
