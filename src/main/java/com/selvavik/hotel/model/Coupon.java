package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A coupon (代金券): its code, name and value in yuan. An order keeps the one its booking offers,
 * stored with the order in the local store, and shows it as a form row.
 */
public class Coupon implements Serializable {
	public String couponCode;
	public String name;
	public String value;

	/**
	 * The order's coupon row: the coupon taken off when selected, else "不使用".
	 */
	public ArrayList<OrderFormItem> createOrderForms(boolean selected, String icon) {
		ArrayList<OrderFormItem> forms = new ArrayList<OrderFormItem>(1);
		forms.add(new OrderFormItem(icon, "basic", "代金券:", selected ? name + " -￥" + value : "不使用", "coupon", ""));
		return forms;
	}
}
