package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A checked order: its form groups and its price.
 */
public class OrderVerifyInfo extends BaseModel {
	public ArrayList<OrderFormItem.OrderFormItemGroup> orderFormItemGroups;
	public OrderInfo orderInfo;

	public ArrayList<OrderFormItem.OrderFormItemGroup> getOrderFormItemGroups() {
		return orderFormItemGroups;
	}

	public OrderInfo getOrderInfo() {
		return orderInfo;
	}

	/**
	 * The price: total, member rank and the price details ("name`price" entries joined by "###").
	 * payment is "到店付款" (pay at the hotel) or "在线支付" (pay now).
	 */
	public static class OrderInfo implements Serializable {
		public String totalPrice;
		public String userRank;
		public String fnPrice;
		public String priceInfo;
		public String extraPriceInfo;
		public String payment;
	}
}
