package com.selvavik.hotel.event;

import com.selvavik.hotel.model.Coupon;

/**
 * The coupon picked in the coupon list (null: none). extra "0" keeps the choice as it is, "1" lets
 * the server pick the best coupon.
 */
public class CouponSelectEvent {
	public final Coupon coupon;
	public final String extra;

	public CouponSelectEvent(Coupon coupon, String extra) {
		this.coupon = coupon;
		this.extra = extra;
	}
}
