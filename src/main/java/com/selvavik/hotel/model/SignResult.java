package com.selvavik.hotel.model;

/**
 * The answer to a payment: stat 1 with the signed payment (content and sign) for the pay client, or
 * stat 2 when the order is paid already.
 */
public class SignResult extends BaseModel {
	public String sign;
	public String content;
}
