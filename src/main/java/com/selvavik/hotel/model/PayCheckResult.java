package com.selvavik.hotel.model;

import java.util.ArrayList;

/**
 * The price to pay once a coupon is taken off, and the other coupons the user may choose.
 * stat 3: the balance is too low.
 */
public class PayCheckResult extends BaseModel {
	public String finalPrice;
	public String couponValue;
	public String couponCode;
	public ArrayList<Coupon> coupons;
}
