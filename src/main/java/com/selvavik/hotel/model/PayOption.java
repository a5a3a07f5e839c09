package com.selvavik.hotel.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The amount to pay and the pay types on offer.
 */
public class PayOption implements Serializable {
	public String paynum;
	public ArrayList<PayType> paytypes;

	/**
	 * type: alipay, alipay_wap, alipay_www (the brand site's pay link) or balance, wallet (in the app).
	 */
	public static class PayType implements Serializable {
		public String name;
		public String type;
	}
}
