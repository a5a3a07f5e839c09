package com.selvavik.hotel.model;

/**
 * The ways an order can be paid.
 */
public class PayOptions extends BaseModel {
	public PayOption innmallPay;
}
