package com.selvavik.hotel.model;

/**
 * A saved credit card that a brand site's booking asks for.
 */
public class CreditCard {
	public String issuer;
	public String cardno;
	public String eyear;
	public String emonth;
}
